/*
 * Inflates a layout holding a text label and three dots, sets the label from an optional styled
 * attribute, and starts an endlessly repeating fade-out on each dot. Every constructor runs init
 * once, which does all of this setup. The second and third dots start 300 ms and 600 ms after the
 * first, which staggers the fades. A shared listener type clears that offset on each repeat, so
 * later cycles run without the extra delay.
 */
package cards.user.cardlib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cards.user.cardlib.R;

/**
 * Custom view to show users a busy indicator (three-dot style)
 */
public class BusyIndicatorView extends RelativeLayout {

    private Context mContext;
    private TextView mLoadingTextView;
    private View mDot1, mDot2, mDot3;

    public BusyIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public BusyIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BusyIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflating with this view as the parent attaches the layout's children directly, so the
        // ids below resolve on this view itself.
        inflate(getContext(), R.layout.view_busy_indicator, this);
        mLoadingTextView = (TextView) findViewById(R.id.loading_text);
        mDot1 = findViewById(R.id.dot_1);
        mDot2 = findViewById(R.id.dot_2);
        mDot3 = findViewById(R.id.dot_3);

        // attrs is null only from the one-argument constructor, and then the label keeps whatever
        // text the layout gives it.
        if (null != attrs) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BusyIndicatorView, 0, 0);
            String text = ta.getString(R.styleable.BusyIndicatorView_text);
            mLoadingTextView.setText(text);
            // The TypedArray must be recycled after reading, and it is not touched again.
            ta.recycle();
        }

        AlphaAnimation dot1Animation = new AlphaAnimation(1.0f, 0.0f);
        dot1Animation.setDuration(900);
        dot1Animation.setFillAfter(true);
        dot1Animation.setRepeatCount(Animation.INFINITE);
        mDot1.startAnimation(dot1Animation);

        AlphaAnimation dot2Animation = new AlphaAnimation(1.0f, 0.0f);
        dot2Animation.setDuration(900);
        dot2Animation.setFillAfter(true);
        dot2Animation.setRepeatCount(Animation.INFINITE);
        // The 300 ms and 600 ms offsets are one third and two thirds of the 900 ms fade, so the
        // three dots are evenly spaced in time.
        dot2Animation.setStartOffset(300);
        dot2Animation.setAnimationListener(new DotAnimationListener());
        mDot2.startAnimation(dot2Animation);

        AlphaAnimation dot3Animation = new AlphaAnimation(1.0f, 0.0f);
        dot3Animation.setDuration(900);
        dot3Animation.setFillAfter(true);
        dot3Animation.setRepeatCount(Animation.INFINITE);
        dot3Animation.setStartOffset(600);
        dot3Animation.setAnimationListener(new DotAnimationListener());
        mDot3.startAnimation(dot3Animation);
    }

    private static class DotAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // After the first cycle the offset is set to zero, so dots 2 and 3 stay shifted only
            // by their initial delay and do not wait again on every repeat.
            animation.setStartOffset(0);
        }
    }
}
