/*
 * Event filter that turns type 1009 events into error reports. onEvent reads four positional
 * values from objs and passes them to sendJsError. sendJsError fills a BizErrorInfo and sends it
 * through AliHaAdapter's bizErrorService, using the context from event.a. A handled event returns
 * c_2(true, null); other types, or a null event.b, return c_2(false).
 */
package com.melmeno.hybrid.filter;

import android.taobao.windvane.l.a_2;
import android.taobao.windvane.l.b_2;
import android.taobao.windvane.l.c_2;
import android.taobao.windvane.p.j;
import android.text.TextUtils;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.service.bizError.BizErrorInfo;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.melmeno.hybrid.EmasHybrid;

/**
 * js调用错误的事件监听实现
 *
 */
public class EmasJSErrorClientFilter implements b_2 {
    @Override
    public c_2 onEvent(int type, a_2 event, Object... objs) {
        c_2 event_result = new c_2(false);
        // 1009: js错误事件
        if (type == 1009 && event.b != null) {
            //request resource url is not start with http,
            if (!event.b.startsWith("http")){
                j.d("EmasHybrid", "request resource url is not start with http, may be error occur !");
            }
            j.b("EmasHybrid", "received js error under url: " + event.b);
            // objs must hold at least four entries in this order: message String, type String,
            // line Integer and source url String; the casts and indexing happen here, outside the
            // try in sendJsError.
            sendJsError(event, (String) objs[0], (String) objs[1], (Integer) objs[2], (String) objs[3]);

            // The handled result is returned whether or not sending succeeded, because sendJsError
            // catches its own failures.
            event_result = new c_2(true, null);
        }
        return event_result;
    }

    private void sendJsError(a_2 event,
                             String errorMessage,
                             String errorType,
                             Integer lineNumber,
                             String sourceURL) {
        try {
            BizErrorInfo errorInfo = new BizErrorInfo();
            errorInfo.businessType = "H5_ERROR";
            errorInfo.aggregationType = AggregationType.CONTENT;
            if (!TextUtils.isEmpty(sourceURL)) {
                String url = exceptionUrl(sourceURL);
                errorInfo.exceptionCode = url.length() > 1024 ? url.substring(0, 1024) : url;
                errorInfo.exceptionDetail = sourceURL;
            } else {
                j.e("EmasHybrid", "bundle url is null");
            }

            // Null arguments leave their fields unset instead of writing the string "null".
            if (lineNumber != null) {
                errorInfo.exceptionArg1 = String.valueOf(lineNumber);
            }
            if (errorMessage != null) {
                errorInfo.exceptionArg2 = errorMessage;
            }
            if (errorType != null) {
                errorInfo.exceptionArg3 = errorType;
            }
            errorInfo.thread = Thread.currentThread();
            AliHaAdapter.getInstance().bizErrorService.sendBizError(event.a.getContext(), errorInfo);
            j.b("EmasHybrid", "send error message " + errorMessage);
        } catch (Exception e) {
            // Any failure while building or sending the report is logged and swallowed.
            j.b("EmasHybrid", "build H5 js error callback data err", e);
        }
    }

    /**
     * 对sourceURL字符串进行处理；去掉协议头后做为exception_code
     *
     * @param url sourceURL
     * @return 去掉协议头的url
     */
    private String exceptionUrl(String url) {
        if (url.startsWith("https:")) {
            url = url.substring("https://".length());
        } else if (url.startsWith("http:")) {
            url = url.substring("http://".length());
        }
        return url;
    }
}
