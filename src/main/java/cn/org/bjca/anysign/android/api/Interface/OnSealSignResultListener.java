/*
 * Called by SealSignConfirmListener, which passes the signing screen's signIndex unshifted and
 * SIGN_TYPE_SIGN as the type.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 印章(MSDS)签章结果回调接口; same events as OnSignatureResultListener, with a SealSignResult.
 */
public interface OnSealSignResultListener {

    void onSignResult(SealSignResult signResult);

    void onCancel(int signIndex, SignatureType signType);

    void onDismiss(int signIndex, SignatureType signType);
}
