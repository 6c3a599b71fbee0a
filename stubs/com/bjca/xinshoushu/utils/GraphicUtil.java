// Stand-in for GraphicUtil of the handwriting vendor library (not served by Maven Central):
// the stroke geometry the drawing view needs, computed for real.
package com.bjca.xinshoushu.utils;

public class GraphicUtil {

    /**
     * Speed from its x and y parts, e.g. (300, 400) gives 500.
     */
    public static float calJoinedVelocity(float vx, float vy) {
        return (float) Math.sqrt(vx * vx + vy * vy);
    }

    /**
     * Straight-line distance between two points.
     */
    public static double calculateDistance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
