/*
 * Four float insets, all zero unless given to the constructor, whose order is left, top, right,
 * bottom; top alone can also change later through setTop.
 */
package com.obradex.android.container.core;

/**
 * 边界内边距
 */
public class EdgeInsets {
    private float left = 0;
    private float top = 0;
    private float right = 0;
    private float bottom = 0;

    public EdgeInsets() {
    }

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
