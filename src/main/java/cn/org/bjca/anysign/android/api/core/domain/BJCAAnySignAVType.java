/*
 * Choice between capturing evidence as a photo or as a video.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 拍照或录像取证
 */
public enum BJCAAnySignAVType {
    BJCAAnySign_AVType_PHOTO,
    BJCAAnySign_AVType_VIDEO
}
