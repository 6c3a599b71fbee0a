/*
 * The clip path is built by updatePath from the size, mode and radius, and rebuilt whenever any of
 * them changes; draw only applies it. Before the first size change the path is empty, which
 * matches a view of no size.
 */
package com.obradex.caac.fatc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background and children are clipped to a rounded rectangle. The round
 * mode chooses which corners are rounded; the radius is in pixels (8dp until set).
 */
public class RoundRectLayout extends RelativeLayout {

    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_TOP = 3;
    public static final int MODE_RIGHT = 4;
    public static final int MODE_BOTTOM = 5;

    /**
     * Reused for every rebuild and reset each time, so drawing makes no new path.
     */
    private final Path mPath = new Path();
    private int mRoundMode = MODE_ALL;
    private int mRadius;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 8dp default in pixels, for example 24 px at density 3.
        mRadius = Math.round(8 * context.getResources().getDisplayMetrics().density);
        // draw() must run even without a background, so the children are clipped too.
        setWillNotDraw(false);
    }

    /**
     * Rebuilds with the current size, which is 0 by 0 before layout; onSizeChanged rebuilds again
     * once the real size is known.
     */
    public void setCornerRadius(int radius) {
        mRadius = radius;
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Takes one of the MODE constants; any other value gives square corners.
     */
    public void setRoundMode(int roundMode) {
        mRoundMode = roundMode;
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    /**
     * Path.addRoundRect reads eight floats as x and y radius pairs for the top-left, top-right,
     * bottom-right and bottom-left corners; MODE_LEFT, for example, rounds only the top-left and
     * bottom-left pairs.
     */
    private void updatePath(int w, int h) {
        float r = mRadius;
        float[] radii;
        switch (mRoundMode) {
            case MODE_ALL:
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
            case MODE_LEFT:
                radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                break;
            case MODE_TOP:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case MODE_RIGHT:
                radii = new float[]{0, 0, r, r, r, r, 0, 0};
                break;
            case MODE_BOTTOM:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            default:
                // MODE_NONE and unknown modes fall here: all radii are zero, a plain rectangle.
                radii = new float[8];
                break;
        }
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas state is saved and restored so the clip does not affect what is drawn after
        // this view.
        int save = canvas.save();
        canvas.clipPath(mPath);
        // super.draw paints the background and the children, so both stay inside the rounded clip.
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
