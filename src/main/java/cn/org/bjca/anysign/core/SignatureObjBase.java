/*
 * Base of the board's settings objects: how the pen looks, whether recognition is on, and the two
 * results a board writes back, the point record and the signature image.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Pen, recognition and result fields shared by the board settings.
 */
public class SignatureObjBase {
    /**
     * 笔迹颜色
     */
    public int penColor = Color.BLACK;
    /**
     * 笔迹粗细: 0 to 15 make the line thicker at the same speed (see setPenSize of the drawing view)
     */
    public int penSize = -1;
    /**
     * 是否开启智能识别
     */
    public boolean isdistinguish = false;
    /**
     * 笔迹点: "x,y,width,time" lines written by the board on confirm
     */
    public String pointStrackString;
    /**
     * 签名图片
     */
    protected Bitmap signature;

    /**
     * Readies the point record for reading: no record reads as an empty one.
     */
    void ensurePointTrack() {
        // After this call readers can split the record without a null check; an existing record,
        // even an empty one, is left as it is.
        if (pointStrackString == null) {
            pointStrackString = "";
        }
    }
}
