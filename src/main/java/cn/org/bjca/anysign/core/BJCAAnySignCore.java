/*
 * Keeps one signing session's state on top of the shared SignatureSessionHolder and config
 * manager. The protected constructor clears the config buffer and only then marks the core
 * initialized. applySignatureObj checks the title span and passes the object to the holder.
 * openSignActivity then starts SignatureActivity unless the last applied title span was rejected.
 * The static setOcrCapture sets the capture on the OCR singleton and needs no instance; release
 * clears the spans and config buffers and drops the context.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

/**
 * 电子签章核心功能类
 */
public class BJCAAnySignCore {
    private Context context;
    /**
     * Only the Context constructor sets this true, at its end, so applySignatureObj refuses with
     * 31000101 until that constructor has finished.
     */
    private boolean initialized;
    /**
     * Starts true and is rewritten on every applySignatureObj, so only the most recently applied
     * object decides whether openSignActivity may launch.
     */
    private boolean titleValid;

    private SignatureSessionHolder dispatcher;
    private BJCAAnySignConfigManager configManager;

    private SparseArray<BJCAAnySignTaggedImageSpan[]> spanMap;
    private boolean enabled;
    private String hintSerial;
    private String signName;

    /**
     * Leaves every field at its default, so initialized stays false and applySignatureObj returns
     * 31000101 before it touches the null dispatcher.
     */
    public BJCAAnySignCore() {
    }

    /**
     * 设置文本拍摄抓捕器
     *
     * @param ocrCapture 拍摄抓捕器
     * @return 调用结果错误码
     */
    public static int setOcrCapture(BJCAAnySignOCRCapture ocrCapture) {
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(ocrCapture);
        // The result is always 0; no failure from the singleton is reported.
        return 0;
    }

    protected BJCAAnySignCore(Context c) {
        initialized = false;
        titleValid = true;
        spanMap = new SparseArray<BJCAAnySignTaggedImageSpan[]>();
        context = c;
        dispatcher = SignatureSessionHolder.getInstance();
        configManager = BJCAAnySignConfigManager.getInstance(c);
        // The buffer is cleared before initialized is set, so a new core never sees bitmap or hint
        // data left by an earlier session.
        configManager.clearBuffer();
        initialized = true;
    }

    private void clearBuffers() {
        spanMap.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
    }

    private void release() {
        initialized = false;

        spanMap.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);

        context = null;
        if (configManager != null)
            configManager.recycle();
    }

    /**
     * 打开手写签名界面。传递的参数不合法时返回启动错误
     *
     * @return 0 为打开成功；31000405 表示参数不合法
     */
    protected final int openSignActivity() {
        // A rejected title range blocks the launch, until a signature object with a valid range
        // (or no title) is applied.
        if (!titleValid) {
            return 31000405;
        } else {
            Intent intent = new Intent(context, SignatureActivity.class);
            context.startActivity(intent);
            return 0;
        }
    }

    /**
     * 应用签名参数对象到签名组件
     *
     * @param signatureObj 签名组件参数，参见BJCAAnySignSignatureObj 如使用传统签名界面，此处需传递BJCAAnySignSignatureObj实例
     * @return 0成功，其他错误
     */
    protected final int applySignatureObj(BJCAAnySignSignatureObj signatureObj) {
        if (!initialized) {
            return 31000101;
        }
        titleValid = true;
        // A null title skips the check; otherwise both offsets are inclusive indexes into the
        // title. For title "abcd" (length 4), 1..3 passes, 1..4 fails because 4 >= length, and
        // 3..1 fails because from > to. An empty title always fails, since any to-offset of 0 or
        // more is >= 0.
        if (signatureObj.title != null
                && (signatureObj.titleSpanFromOffset < 0 ||
                signatureObj.titleSpanFromOffset > signatureObj.titleSpanToOffset
                || signatureObj.titleSpanToOffset >= signatureObj.title.length()))
            titleValid = false;
        // The object is forwarded and 0 returned even when the span was rejected; the error shows
        // up only as 31000405 from openSignActivity.
        dispatcher.applySignatureObj(signatureObj);
        return 0;
    }

    /**
     * 设置签名/拍照完成后回调监听者
     *
     * @param listener 签名/拍照监听者
     */
    protected final void setResultListener(BJCAAnySignOnSignatureResultListener listener) {
        dispatcher.setResultListener(listener);
    }
}
