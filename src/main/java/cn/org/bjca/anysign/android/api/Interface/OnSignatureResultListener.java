package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 签章结果回调接口. The index given back is the one the caller used with showSignatureDialog.
 */
public interface OnSignatureResultListener {

    /**
     * 签章完成
     */
    void onSignResult(SignResult signResult);

    /**
     * 取消签章
     */
    void onCancel(int signIndex, SignatureType signType);

    /**
     * 清除手写内容
     */
    void onDismiss(int signIndex, SignatureType signType);
}
