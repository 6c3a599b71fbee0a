/*
 * Lazily created singleton that passes a signature session's settings to the activity that shows
 * it. The settings live on the instance, but the result listener is a static field, so setting it
 * through any instance replaces the single listener for every caller.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;

/**
 * Holds the settings and the result listener of the one signature session that
 * BJCAAnySignCore opens in SignatureActivity.
 */
final class SignatureSessionHolder {
    private static SignatureSessionHolder instance;
    private static BJCAAnySignOnSignatureResultListener resultListener;

    private BJCAAnySignSignatureObj signatureObj;

    private SignatureSessionHolder() {
    }

    static synchronized SignatureSessionHolder getInstance() {
        // getInstance is synchronized, so two threads asking at once still get the same instance.
        if (instance == null) {
            instance = new SignatureSessionHolder();
        }
        return instance;
    }

    /**
     * Same as getInstance.
     */
    static SignatureSessionHolder obtain() {
        return getInstance();
    }

    static BJCAAnySignOnSignatureResultListener getResultListener() {
        return resultListener;
    }

    void setResultListener(BJCAAnySignOnSignatureResultListener listener) {
        resultListener = listener;
    }

    BJCAAnySignSignatureObj getSignatureObj() {
        return signatureObj;
    }

    void applySignatureObj(BJCAAnySignSignatureObj signatureObj) {
        this.signatureObj = signatureObj;
    }
}
