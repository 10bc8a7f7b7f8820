/*
 * Rounds the corners of whatever the ImageView would draw. It clips the canvas to a
 * rounded-rectangle path that is rebuilt at every draw from the view's current size.
 */
package cards.user.cardlib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 12f;
    /**
     * Reused across draws so that onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts dp to pixels; for example, 12 dp at density 2.0 gives a 24 px radius.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        mBounds.set(0, 0, getWidth(), getHeight());
        // Without the reset, each draw would add another rectangle to the same path.
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
        // The save and restore keep the clip from affecting anything drawn on this canvas after
        // the image.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
