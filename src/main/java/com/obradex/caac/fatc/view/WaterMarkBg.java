/*
 * Draws a translucent, rotated grid of text blocks as a drawable. The constructor sets the shared
 * paint's colour and converts the sp size to pixels once. draw() measures the labels on every call
 * and spaces the grid to the current bounds. setAlpha and setColorFilter change that same paint,
 * so they take effect on the next draw.
 */
package com.obradex.caac.fatc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * Background drawable repeating the given lines of text over its bounds, turned by the given
 * angle (degrees) in a light grey of the given size (sp).
 */
public class WaterMarkBg extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mLabels;
    private final float mDegrees;

    public WaterMarkBg(Context context, List<String> labels, float degrees, int fontSize) {
        mLabels = labels;
        mDegrees = degrees;
        // ARGB: the top byte 0x33 makes the grey partly transparent, and setAlpha later replaces
        // only that byte.
        mPaint.setColor(0x33999999);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        if (width <= 0 || height <= 0 || mLabels == null || mLabels.isEmpty()) {
            return;
        }
        float lineHeight = mPaint.getTextSize() * 1.5f;
        float blockWidth = 0;
        for (String label : mLabels) {
            blockWidth = Math.max(blockWidth, mPaint.measureText(label));
        }
        // Blocks are spaced two line heights apart across and two blank lines apart down. For
        // example, a 30 px text size, two labels and a widest label of 200 px give lineHeight 45,
        // stepX 290 and stepY 180.
        float stepX = blockWidth + lineHeight * 2;
        float stepY = lineHeight * (mLabels.size() + 2);
        // The text is laid out over the diagonal so that the turned grid still covers every corner.
        int diagonal = (int) Math.sqrt(width * width + height * height);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // The rotation turns about the bounds' top-left corner, which is why both loops start at
        // minus the diagonal.
        canvas.rotate(mDegrees);
        for (float y = -diagonal; y < diagonal; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                for (int i = 0; i < mLabels.size(); i++) {
                    // y is the baseline of the block's first line, and each later line sits one
                    // lineHeight lower.
                    canvas.drawText(mLabels.get(i), x, y + lineHeight * i, mPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
