/*
 * Shows a user card with a profile picture, a decoration over it, a name, a custom message over a
 * backdrop, a background image and an edit button that starts invisible. Each constructor runs
 * init, which resolves every child view, so init must finish before the public methods are used.
 * setUserCard fills the name and message at once and starts up to three background bitmap
 * downloads. Each download's completion callback swaps its image in with a 500 ms fade-in, and the
 * background download also fades out the message backdrop. setEditable fades the edit button in or
 * out over one second.
 */
package cards.user.cardlib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cards.user.cardlib.CardLib;
import cards.user.cardlib.R;
import cards.user.cardlib.Utils;

public class UserCardView extends RelativeLayout {

    private Context mContext;
    private RoundedImageView mProfileImageView;
    private ImageView mProfileDecorationImageView;
    private TextView mNameTextView;
    private TextView mEditButton;
    private RoundedImageView mBackgroundImageView;
    private TextView mCustomizedTextView;
    private View mCustomizedTextBackdrop;

    public UserCardView(Context context) {
        super(context);
        init(context);
    }

    public UserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(getContext(), R.layout.view_user_card, this);
        mBackgroundImageView = (RoundedImageView) findViewById(R.id.background);
        mProfileImageView = (RoundedImageView) findViewById(R.id.profile_picture);
        mProfileDecorationImageView = (ImageView) findViewById(R.id.profile_picture_decoration);
        mNameTextView = (TextView) findViewById(R.id.profile_name);
        mEditButton = (TextView) findViewById(R.id.edit_button);
        mCustomizedTextView = (TextView) findViewById(R.id.custom_text);
        // This default picture stays visible until a profile download in setUserCard succeeds.
        mProfileImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_profile));
        mCustomizedTextBackdrop = findViewById(R.id.custom_text_background);
        // This placeholder name is shown until setUserCard replaces it.
        mNameTextView.setText("username123");

        // hide edit button
        AlphaAnimation editButtonFadeOut = new AlphaAnimation(0.0f, 0.0f);
        // A zero-length animation from 0 to 0 with fill-after hides the button at once. Only its
        // drawn alpha changes, not its visibility, and setEditable later animates alpha from this
        // state.
        editButtonFadeOut.setDuration(0);
        editButtonFadeOut.setFillAfter(true);
        mEditButton.startAnimation(editButtonFadeOut);
    }

    /**
     * Each call starts a fresh one-second fade from a fixed start alpha. Calling with the same
     * value twice replays the fade, and a call in the middle of a fade jumps to the new start
     * alpha first.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            // show edit button
            AlphaAnimation editButtonFadeIn = new AlphaAnimation(0.0f, 1.0f);
            editButtonFadeIn.setDuration(1000);
            editButtonFadeIn.setFillAfter(true);
            mEditButton.startAnimation(editButtonFadeIn);

        } else {
            // hide edit button
            AlphaAnimation editButtonFadeOut = new AlphaAnimation(1.0f, 0.0f);
            editButtonFadeOut.setDuration(1000);
            editButtonFadeOut.setFillAfter(true);
            mEditButton.startAnimation(editButtonFadeOut);
        }
    }

    /**
     * userCard must be non-null. If this is called again before earlier downloads finish,
     * whichever download completes last sets each image.
     */
    public void setUserCard(CardLib.UserCard userCard, final CardLib.UserCard.Assets assets) {
        mNameTextView.setText(userCard.getName());
        String messageText = userCard.getUserMessage();
        // Only a null message falls back to the default string resource; an empty message is shown
        // as empty.
        if (null == messageText) {
            messageText = mContext.getString(R.string.card_default_message);
        }
        mCustomizedTextView.setText(messageText);

        // start downloading profile picture
        String profilePictureLink = userCard.getPictureLink();
        new Utils.DownloadBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bmp) {
                // A failed download yields a null bitmap, and then the default profile picture is
                // left as it is.
                if (null != bmp) {
                    mProfileImageView.setImageBitmap(bmp);
                    AlphaAnimation backgroundAnimation = new AlphaAnimation(0f, 1f);
                    backgroundAnimation.setDuration(500);
                    backgroundAnimation.setFillAfter(true);
                    mProfileImageView.startAnimation(backgroundAnimation);
                }
            }
        }.execute(profilePictureLink);

        // Without assets only the profile picture is fetched, so the decoration, background and
        // text backdrop keep their current state.
        if (null == assets) return;

        // start downloading profile decoration image
        new Utils.DownloadBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bmp) {
                if (null != bmp) {
                    mProfileDecorationImageView.setImageBitmap(bmp);
                    AlphaAnimation backgroundAnimation = new AlphaAnimation(0f, 1f);
                    backgroundAnimation.setDuration(500);
                    backgroundAnimation.setFillAfter(true);
                    mProfileDecorationImageView.startAnimation(backgroundAnimation);
                }
            }
        }.execute(assets.profileForegroundImageLink);

        // start downloading background picture
        new Utils.DownloadBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bmp) {
                if (null != bmp) {
                    mBackgroundImageView.setImageBitmap(bmp);
                    AlphaAnimation backgroundAnimation = new AlphaAnimation(0f, 1f);
                    backgroundAnimation.setDuration(500);
                    backgroundAnimation.setFillAfter(true);
                    mBackgroundImageView.startAnimation(backgroundAnimation);

                    // hide text backdrop
                    AlphaAnimation textBackdropMoveAnimation = new AlphaAnimation(1.0f, 0.0f);
                    // The backdrop behind the message fades out only after a background bitmap has
                    // arrived, so the text keeps its backdrop whenever there is no background.
                    textBackdropMoveAnimation.setDuration(500);
                    textBackdropMoveAnimation.setFillAfter(true);
                    mCustomizedTextBackdrop.startAnimation(textBackdropMoveAnimation);
                }
            }
        }.execute(assets.backgroundImageLink);
    }
}
