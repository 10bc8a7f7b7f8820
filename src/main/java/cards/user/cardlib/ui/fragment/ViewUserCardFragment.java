/*
 * Shows the user's card for viewing and editing, animates it and its share and cancel buttons in
 * on first creation, and loads the card's assets in the background. onCreate loads the card once
 * and retains the fragment, so the card and its assets survive configuration changes. onResume
 * either rebinds cached assets or schedules a LoadCardAssetsTask on a Timer thread, which hands
 * its result to the UI thread. Edit opens EditUserCardActivity and stores the returned message.
 * Share syncs when CardLib requires it, then opens a share chooser with the assets' link, after
 * which the Activity finishes.
 */
package cards.user.cardlib.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cards.user.cardlib.CardLib;
import cards.user.cardlib.R;
import cards.user.cardlib.ui.activity.EditUserCardActivity;
import cards.user.cardlib.ui.view.UserCardView;

import java.io.IOException;
import java.util.Timer;

public class ViewUserCardFragment extends Fragment {
  /**
   * Request codes that let onActivityResult tell the edit screen's result from the share
   * chooser's.
   */
  private static final int REQUEST_EDIT_TEXT = 1;
  private static final int REQUEST_SHARE = 2;
  View mBackdrop;
  ImageView mShareButton;
  ImageView mCancelButton;
  RelativeLayout mShareButtonWrapper;
  RelativeLayout mCancelButtonWrapper;
  UserCardView mUserCardView;
  TextView mCustomizedTextView;
  TextView mEditButton;
  /**
   * mUserCard is loaded once in onCreate. mUserCardAssets stays null until LoadCardAssetsTask
   * succeeds, and ShareCardTask refuses to share while it is null.
   */
  CardLib.UserCard mUserCard;
  CardLib.UserCard.Assets mUserCardAssets;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, with its card and assets, across configuration changes, so onCreate
    // runs once and the card is not reloaded on rotation.
    setRetainInstance(true);
    mUserCard = CardLib.loadCard(getActivity());
  }

  private final BounceInterpolator BOUNCE_INTERPOLATOR = new BounceInterpolator();
  private final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
  /**
   * Runs LoadCardAssetsTask on one background thread; it is cancelled in onDestroy.
   */
  private final Timer mTimer = new Timer();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_view_user_card, container, false);
    mUserCardView = (UserCardView) v.findViewById(R.id.card);
    // The card is bound without assets first; onResume binds it again once assets are available.
    mUserCardView.setUserCard(mUserCard, null);
    mUserCardView.setEditable(true);
    mCustomizedTextView = (TextView) mUserCardView.findViewById(R.id.custom_text);
    mEditButton = (TextView) mUserCardView.findViewById(R.id.edit_button);
    mShareButton = (ImageView) v.findViewById(R.id.share_button);
    mCancelButton = (ImageView) v.findViewById(R.id.cancel_button);
    mShareButtonWrapper = (RelativeLayout) v.findViewById(R.id.share_button_wrapper);
    mCancelButtonWrapper = (RelativeLayout) v.findViewById(R.id.cancel_button_wrapper);

    mShareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onShareButtonClicked();
      }
    });

    mEditButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onEditButtonClicked();
      }
    });

    mCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onCancelButtonClicked();

      }
    });

    // Entry animations play only on first creation, not when the view is rebuilt after a
    // configuration change.
    if (savedInstanceState == null) {
      ViewGroup.LayoutParams cardLP = mUserCardView.getLayoutParams();

      AnimationSet userCardAnimation = new AnimationSet(false);
      // (fromX, toX, fromY, toY)
      ScaleAnimation userCardScaleAnimation = new ScaleAnimation(0.f, 1.f, 0.f, 1.f);
      AlphaAnimation userCardAlphaAnimation = new AlphaAnimation(0.f, 1.f);
      // (fromXDelta, toXDelta, fromYDelta, toYDelta)
      TranslateAnimation userCardTranslateAnimation = new TranslateAnimation(
          cardLP.width / 2, 0, cardLP.height / 2, 0);

      userCardAnimation.addAnimation(userCardScaleAnimation);
      userCardAnimation.addAnimation(userCardAlphaAnimation);
      userCardAnimation.addAnimation(userCardTranslateAnimation);

      userCardAnimation.setDuration(300);
      userCardAnimation.setStartOffset(200);
      userCardAnimation.setFillAfter(true);

      mUserCardView.startAnimation(userCardAnimation);

      // Both buttons start 200 ms after the card and run for 800 ms. They slide 100 pixels in,
      // cancel from the left and share from the right, bouncing as they fade in linearly.
      AnimationSet cancelButtonAnimation = new AnimationSet(false);
      // (fromXDelta, toXDelta, fromYDelta, toYDelta)
      TranslateAnimation cancelTranslationAnimation = new TranslateAnimation(-100.f, 0.f, 0.f, 0.f);
      cancelTranslationAnimation.setInterpolator(BOUNCE_INTERPOLATOR);
      AlphaAnimation cancelAlphaAnimation = new AlphaAnimation(0.f, 1.f);
      cancelAlphaAnimation.setInterpolator(LINEAR_INTERPOLATOR);

      cancelButtonAnimation.addAnimation(cancelTranslationAnimation);
      cancelButtonAnimation.addAnimation(cancelAlphaAnimation);

      cancelButtonAnimation.setDuration(800);
      cancelButtonAnimation.setStartOffset(400);
      cancelButtonAnimation.setFillAfter(true);

      mCancelButtonWrapper.startAnimation(cancelButtonAnimation);

      AnimationSet shareButtonAnimation = new AnimationSet(false);
      // (fromXDelta, toXDelta, fromYDelta, toYDelta)
      TranslateAnimation shareTranslationAnimation = new TranslateAnimation(100.f, 0.f, 0.f, 0.f);
      shareTranslationAnimation.setInterpolator(BOUNCE_INTERPOLATOR);
      AlphaAnimation shareAlphaAnimation = new AlphaAnimation(0.f, 1.f);
      shareAlphaAnimation.setInterpolator(LINEAR_INTERPOLATOR);

      shareButtonAnimation.addAnimation(shareTranslationAnimation);
      shareButtonAnimation.addAnimation(shareAlphaAnimation);

      shareButtonAnimation.setDuration(800);
      shareButtonAnimation.setStartOffset(400);
      shareButtonAnimation.setFillAfter(true);

      mShareButtonWrapper.startAnimation(shareButtonAnimation);
    }

    return v;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // An OK edit result updates the shown text, the in-memory card and CardLib's stored message; a
    // cancelled edit changes nothing.
    if (requestCode == REQUEST_EDIT_TEXT) {
      if (resultCode == Activity.RESULT_OK) {
        final String customText = data.getStringExtra(EditUserCardFragment.EXTRA_EDIT_TEXT);
        mCustomizedTextView.setText(customText);
        mUserCard.setUserMessage(customText);
        CardLib.setUserMessage(getActivity(), customText);
      }
    } else if (requestCode == REQUEST_SHARE) {
      // Any return from the share chooser, shared or not, closes the card screen.
      getActivity().finish();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Assets kept from an earlier load are rebound without a fetch. Otherwise a LoadCardAssetsTask
    // starts at once on the Timer thread, given 1000 as its time value.
    if (mUserCard != null && mUserCardAssets != null) {
      mUserCardView.setUserCard(mUserCard, mUserCardAssets);
    } else {
      LoadCardAssetsTask loadCardAssetsTask = new LoadCardAssetsTask(getActivity(), mUserCard, 1000);
      mTimer.schedule(loadCardAssetsTask, 0);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ends the Timer's thread, which would otherwise keep this fragment and its activity.
    mTimer.cancel();
  }

  private void onShareButtonClicked() {
    new ShareCardTask().execute();
  }

  private void onEditButtonClicked() {
    Intent editIntent = new Intent(getActivity(), EditUserCardActivity.class);
    // Passes the text currently shown, so the editor starts from it.
    editIntent.putExtra(EditUserCardFragment.EXTRA_EDIT_TEXT, mCustomizedTextView.getText());
    startActivityForResult(editIntent, REQUEST_EDIT_TEXT);
  }

  private void onCancelButtonClicked() {
    getActivity().finish();
    // Replaces the default exit transition with a fade.
    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
  }

  /**
   * Fetches the card's assets on the Timer thread and hands them to the view on the UI thread.
   */
  private class LoadCardAssetsTask extends CardLib.RetryableTimerTask {
    private Context mContext;
    private CardLib.UserCard mUserCard;

    public LoadCardAssetsTask(Context context, CardLib.UserCard userCard, long time) {
      super(time);
      mContext = context;
      mUserCard = userCard;
    }

    @Override
    public boolean execute() {
      final CardLib.UserCard.Assets cardAssets;
      try {
        // An IOException is logged and the method returns true; after posting the update to the UI
        // thread, the method returns false.
        cardAssets = mUserCard.getCardAssets(mContext);
      } catch (IOException e) {
        Log.e("ViewUserCardFragment", "fetching card assets failed", e);
        return true;
      }

      // Unclear why these need to be run on a separate thread.
      ((Activity)mContext).runOnUiThread(new Thread(new Runnable() {
        @Override
        public void run() {
          mUserCardAssets = cardAssets;
          mUserCardView.setUserCard(mUserCard, cardAssets);
        }
      }));
      return false;
    }

    @Override
    public CardLib.RetryableTimerTask createTask(long previousDelay) {
      // A follow-up task gets double the delay it is given, so passing 1000 yields a task with
      // 2000.
      return new LoadCardAssetsTask(mContext, mUserCard, previousDelay * 2);
    }
  }

  /**
   * Syncs the card in the background if needed, then opens a chooser to share the assets' link.
   * The progress dialog is indeterminate and the user can dismiss it.
   */
  class ShareCardTask extends AsyncTask<Void, Void, Boolean> {
    Context mContext;
    ProgressDialog mProgress;

    @Override
    protected void onPreExecute() {
      // Captured on the UI thread before work starts, so the background and completion steps use
      // the same Activity.
      mContext = getActivity();
      mProgress = ProgressDialog.show(mContext, null, "Just a moment...", true, true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      final boolean success;
      try {
        // Sync runs only when CardLib reports it is required; an IOException makes the result
        // false.
        if (CardLib.isSyncRequired(mContext)) {
          mUserCard.sync(mContext);
        }
        success = true;

      } catch (IOException e) {
        return false;
      }
      return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      mProgress.dismiss();
      // Sharing needs both a successful sync and loaded assets, since the link comes from
      // mUserCardAssets. While the assets are still loading, the user is asked to try again.
      if (!result || mUserCardAssets == null) {
        Toast.makeText(mContext, "Please check your network connection and try again", Toast.LENGTH_SHORT).show();
      } else {
        String shareableLink = mUserCardAssets.shareLink;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareableLink);
        sharingIntent.setType("text/plain");
        // REQUEST_SHARE routes the chooser's return to onActivityResult, which finishes the
        // Activity.
        startActivityForResult(Intent.createChooser(sharingIntent, "Share your card via"), REQUEST_SHARE);

        // The share event is reported once the chooser opens, whether or not the user completes a
        // share.
        CardLib.reportEvent(mContext, "CardShare");
      }
    }
  }
}
