/*
 * Plain holder for the viewport numbers, with only getters and setters and no checks. Any
 * consistency between the sizes and the insets is up to the code that fills it, and every field
 * reads 0 until it is set.
 */
package com.obradex.android.container.weex;

/**
 * The page's viewport as WeexFragment hands it to the Weex page (options muweex.viewport): the
 * screen and the view in virtual units, where the reference screen is 750 units wide, and the
 * insets in the same units.
 */
public class Viewport {
    /**
     * The sizes are plain ints with no range check, so a width that was never set reads as 0
     * rather than as unknown.
     */
    private int virtualWidth;
    private int virtualHeight;
    private int width;
    private int height;
    /**
     * The insets also default to 0, so a side that nobody sets reads as no inset.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public int getVirtualWidth() {
        return virtualWidth;
    }

    public void setVirtualWidth(int virtualWidth) {
        this.virtualWidth = virtualWidth;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }

    public void setVirtualHeight(int virtualHeight) {
        this.virtualHeight = virtualHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
