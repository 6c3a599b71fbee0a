package cn.org.bjca.anysign.android.api.core.UI.Interface;

/**
 * Type of a caller-supplied input for seal comments (SealCommentObj.customSignature).
 */
public interface ISingleInputApi {
}
