/*
 * Evidence media formats; SealCertOID.addEvidence turns a name into its MIME string by splitting
 * it at the underscore.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 证据的媒体格式. Each name is "<major>_<minor>" of the MIME type, e.g. IMAGE_PNG is image/png.
 */
public enum DataType {
    IMAGE_GIF,
    IMAGE_PNG,
    IMAGE_JPEG,
    MEDIA_AU,
    MEDIA_AIFF,
    MEDIA_WAVE,
    MEDIA_MIDI,
    MEDIA_MP4,
    MEDIA_M4V,
    MEDIA_3G2,
    MEDIA_3GP2,
    MEDIA_3GP,
    MEDIA_3GPP
}
