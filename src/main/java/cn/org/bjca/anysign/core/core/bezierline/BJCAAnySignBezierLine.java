/*
 * Stateful stroke renderer: the drawing view feeds points with addPoint and calls drawBezier after
 * each one. Each call paints only the newest piece, so the canvas must keep what was drawn before.
 * Three fixed arrays form a sliding window over the stroke, and drawnLast keeps a piece from being
 * painted twice. clear must come between strokes, or the next stroke's first piece joins the last
 * one.
 */
package cn.org.bjca.anysign.core.core.bezierline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

/**
 * Smooths one stroke: each new point adds a quadratic Bezier piece between the mid-points of the
 * last three points, with the middle one as control. The width runs from the previous point's
 * width to the new one along the piece.
 */
public class BJCAAnySignBezierLine {

    /**
     * Length of the short lines a piece is drawn with.
     */
    private static final float STEP = 1.0f;

    /**
     * Only AAROUND changes the paint; any other cap leaves the paint as the caller set it.
     */
    private final BJCAAnySignStrokeCap strokeCap;
    private int trackColor;
    /**
     * Until setTrackColor is called the paint keeps its own colour.
     */
    private boolean hasTrackColor;

    /**
     * The last three points of the stroke: x, y, width; count says how many are set.
     */
    private final float[] xs = new float[3];
    private final float[] ys = new float[3];
    private final float[] ws = new float[3];
    private int count;
    /**
     * True when the newest point is already drawn or there is none, so repeated drawBezier calls
     * paint nothing.
     */
    private boolean drawnLast = true;

    /**
     * maxWidth is the widest width the caller computes; the widths themselves come with the points.
     */
    public BJCAAnySignBezierLine(Context context, BJCAAnySignStrokeCap strokeCap, float maxWidth) {
        this.strokeCap = strokeCap;
    }

    public void setTrackColor(int color) {
        this.trackColor = color;
        this.hasTrackColor = true;
    }

    /**
     * Adds a point to the stroke. The time is not needed: the width already carries the speed.
     */
    public void addPoint(float x, float y, long time, float width) {
        // When the window is full the oldest point drops out: after points A, B, C, a new D leaves
        // B, C, D.
        if (count == 3) {
            System.arraycopy(xs, 1, xs, 0, 2);
            System.arraycopy(ys, 1, ys, 0, 2);
            System.arraycopy(ws, 1, ws, 0, 2);
            count = 2;
        }
        xs[count] = x;
        ys[count] = y;
        ws[count] = width;
        count++;
        // Marks the new piece as pending for the next drawBezier.
        drawnLast = false;
    }

    /**
     * Draws the piece the newest point adds (once) and asks the view to redraw. The paint's
     * colour becomes the track colour and its stroke width follows the points.
     */
    public void drawBezier(View view, Canvas canvas, Paint paint) {
        if (drawnLast || count == 0) {
            return;
        }
        drawnLast = true;
        if (hasTrackColor) {
            paint.setColor(trackColor);
        }
        if (strokeCap == BJCAAnySignStrokeCap.AAROUND) {
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (count == 1) {
            // A stroke's first point is a dot.
            paint.setStrokeWidth(ws[0]);
            canvas.drawPoint(xs[0], ys[0], paint);
        } else if (count == 2) {
            // Up to the first mid-point, a straight piece.
            drawPiece(canvas, paint, xs[0], ys[0], xs[0], ys[0],
                    (xs[0] + xs[1]) / 2, (ys[0] + ys[1]) / 2, ws[0], ws[1]);
        } else {
            // Pieces run from mid-point to mid-point, so each one starts where the previous ended
            // and heads the same way; for (0,0), (10,0), (10,10) the piece runs from (5,0) via
            // control (10,0) to (10,5).
            drawPiece(canvas, paint, (xs[0] + xs[1]) / 2, (ys[0] + ys[1]) / 2, xs[1], ys[1],
                    (xs[1] + xs[2]) / 2, (ys[1] + ys[2]) / 2, ws[1], ws[2]);
        }
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Starts a new stroke.
     */
    public void clear() {
        // Points already drawn stay on the canvas; only the window resets.
        count = 0;
        drawnLast = true;
    }

    private void drawPiece(Canvas canvas, Paint paint, float x0, float y0, float cx, float cy,
                           float x1, float y1, float w0, float w1) {
        // The control polygon is never shorter than the curve, so segments of at most STEP result;
        // from (5,0) via (10,0) to (10,5) it is 5 + 5 = 10, giving 10 segments.
        float length = (float) (Math.hypot(cx - x0, cy - y0) + Math.hypot(x1 - cx, y1 - cy));
        // At least one step, so a piece of zero length still draws a line.
        int steps = Math.max(1, (int) Math.ceil(length / STEP));
        float px = x0, py = y0;
        for (int i = 1; i <= steps; i++) {
            // t runs from 1/steps up to 1; t = 0 is not needed because px, py already hold the
            // start.
            float t = (float) i / steps;
            float u = 1 - t;
            float x = u * u * x0 + 2 * u * t * cx + t * t * x1;
            float y = u * u * y0 + 2 * u * t * cy + t * t * y1;
            // The width moves linearly from w0 to w1, so thickness changes evenly along the piece.
            paint.setStrokeWidth(w0 + (w1 - w0) * t);
            canvas.drawLine(px, py, x, y, paint);
            px = x;
            py = y;
        }
    }
}
