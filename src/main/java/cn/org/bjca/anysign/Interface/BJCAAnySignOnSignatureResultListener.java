/*
 * Reports a finished signature as one result object, or a cancel or clear, with no index passed.
 */
package cn.org.bjca.anysign.Interface;

import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;

/**
 * 签名结果回调 of the signing component.
 */
public interface BJCAAnySignOnSignatureResultListener {

    void onSignResult(BJCAAnySignSignResult signResult);

    void onCancel();

    void onClear();
}
