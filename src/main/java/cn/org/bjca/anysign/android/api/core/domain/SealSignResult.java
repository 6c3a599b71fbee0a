/*
 * Mutable holder of one seal signing's index, result code, type and image.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * 印章签章结果
 */
public class SealSignResult {
    public int signIndex;
    public int resultCode;
    public SignatureType signType;
    public Bitmap signature;
}
