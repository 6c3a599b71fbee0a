/*
 * Plain result holder with public fields and no logic; which fields hold data depends on the
 * board's settings.
 */
package cn.org.bjca.anysign.core.domain;

import android.graphics.Bitmap;

/**
 * 签名结果: code, image, point record (when recording is on) and photo or video evidence.
 */
public class BJCAAnySignSignResult {
    public int resultCode;
    public Bitmap signature;
    public String[] pointStack;
    /**
     * JPEG taken on confirm
     */
    public byte[] eviPic;
    /**
     * Recorded video data
     */
    public String eviVideo;
}
