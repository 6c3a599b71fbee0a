/*
 * Wraps Mtop for the config request. The constructor checks that the Mtop class loads and gets an
 * Mtop instance for the engine's context. requestSync or requestAsync then sends a
 * WeexConfigMtopRequest and returns the response body as text. Sync failures are reported through
 * the engine's userTrackCommitFail, and async results go to an OnConfigResultListener.
 */
package com.alibaba.dynamicconfigadapter.request;

import com.alibaba.dynamic.data.ErrorCode;
import com.alibaba.dynamicconfigadapter.DefaultDynamicSDKEngine;
import com.alibaba.dynamicconfigadapter.weex.WeexConfigRequest;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Api caller by encapsulating mtop for business
 */
public class MtopRequester {
    private final String BIZ_NAME = "dynamicConfig";
    /**
     * This is a per-instance field, so each new MtopRequester repeats the class check.
     */
    private Boolean mtopAvailable;
    private Mtop mtop;

    public MtopRequester() {
        if (mtopAvailable == null) {
            try {
                // Catching Throwable covers class-loading errors as well as exceptions, so a
                // missing Mtop library marks Mtop unavailable instead of crashing.
                Class.forName(Mtop.class.getName());
                mtopAvailable = true;
            } catch (Throwable t) {
                mtopAvailable = false;
            }
        }

        if (mtopAvailable) {
            try {
                DefaultDynamicSDKEngine.getInstance();
                // Uses the static context set by initSdk. Any Exception leaves mtop null, so both
                // request methods send nothing (requestAsync reports a failure).
                mtop = Mtop.instance(DefaultDynamicSDKEngine.appContext);
            } catch (Exception e) {
                // Mtop instance build failed.
                mtopAvailable = false;
                mtop = null;
            }
        }
    }

    /**
     * Synchronize request for business with MTOP
     *
     * @param request a request instance
     * @return MTOP response on success, or {@code null} on failure
     */
    public String requestSync(WeexConfigRequest.WeexConfigMtopRequest request) {
        String returnResult = null;
        // request
        if (request != null && mtop != null) {
            // Blocks until Mtop returns. A null request or missing Mtop instance skips this call
            // and returns null without any tracking event.
            MtopResponse response = mtop.build(request, BIZ_NAME).syncRequest();
            if (response.isApiSuccess()) {
                // The body is decoded with the platform default charset.
                returnResult = new String(response.getBytedata());
            } else {
                // Mtop API failed.
                HashMap<String, String> properties = new HashMap<String, String>();
                // Always records "false", since this branch runs only on API failure; the raw
                // body, or an empty string, is sent with it.
                properties.put("MtopSuccess", "" + response.isApiSuccess());
                properties.put("MtopResult", response.getBytedata() == null ? "" : new String(response.getBytedata()));
                DefaultDynamicSDKEngine.getInstance().userTrackCommitFail("config", properties, ErrorCode.ERROR_MTOP_ERROR);
            }
        }
        return returnResult;
    }

    public interface OnConfigResultListener{
        void onResult(boolean success, String result);
    }

    public void requestAsync(WeexConfigRequest.WeexConfigMtopRequest request, final OnConfigResultListener listener) {
        // request
        if (request != null && listener != null && mtop != null) {
            mtop.build(request, BIZ_NAME).addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                    MtopResponse response = mtopFinishEvent.mtopResponse;
                    boolean success = response.isApiSuccess();
                    // Unlike requestSync, failures still deliver the body, with an empty string in
                    // place of missing bytes, and no tracking event is sent.
                    String returnResult = response.getBytedata() == null ? "" : new String(response.getBytedata());
                    listener.onResult(success, returnResult);
                }
            }).asyncRequest();
        } else if (listener != null) {
            // Runs synchronously on the caller's thread when the request or the Mtop instance is
            // null. With a null listener, nothing happens at all.
            listener.onResult(false, null);
        }
    }
}
