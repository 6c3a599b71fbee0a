/*
 * Mutable holder of one signature's outcome: index, code, type, image and point records.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * 签章结果
 */
public class SignResult {
    /**
     * 印章的唯一标识, as given to showSignatureDialog
     */
    public int signIndex;
    /**
     * 0 on success, otherwise a SignatureAPI error code
     */
    public int resultCode;
    /**
     * Tells which kind of signing gave this result: signature, signature with comment, or comment.
     */
    public SignatureType signType;
    /**
     * 手写签名图片
     */
    public Bitmap signature;
    /**
     * 笔迹点: one "x,y,width,time" record per entry; a width of -1 ends a stroke
     */
    public String[] pointStack;
}
