/*
 * Bridge plugin for the "dial" and "call" actions. execute filters the action, and doCall asks a_2
 * for the CALL_PHONE permission, chaining two Runnables. The first reads the phone field from the
 * JSON params and hands it to CallImpl. The second replies HY_NO_PERMISSION.
 */
package com.melmeno.hybrid.api.call;

import android.Manifest;
import android.taobao.windvane.f.e_2;
import android.taobao.windvane.f.j;
import android.taobao.windvane.f.r;
import android.taobao.windvane.runtimepermission.a_2;

import com.melmeno.container.module.call.CallImpl;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * phone call api<br>
 * 参数字段: phone
 */
public class EHApiCall extends e_2 {

    @Override
    protected boolean execute(String action, final String params, final j callback) {
        // Because of the short-circuit, doCall runs only for the two known actions; since doCall
        // always returns true, the result is true exactly when the action is "dial" or "call".
        return ("dial".equals(action) || "call".equals(action)) && doCall(action, params, callback);

    }

    private boolean doCall(final String action, final String params, final j callback) {
        try {
            // The first Runnable is passed to .a and the second to .b, and the chain ends with
            // .b() taking no arguments; the callback is only invoked from inside these Runnables.
            a_2.a(mContext, new String[]{Manifest.permission.CALL_PHONE})
                    .a(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject dataJson = NBSJSONObjectInstrumentation.init(params);
                                // optString gives "" when phone is missing, so params such as {}
                                // still reach CallImpl with an empty number.
                                String number = dataJson.optString("phone");
                                if ("dial".equals(action)) {
                                    CallImpl.dial(mContext, number);
                                } else if ("call".equals(action)) {
                                    CallImpl.call(mContext, number);
                                }
                                callback.b();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                r response = new r();
                                response.a("msg", "HY_PARAM_ERR");
                                callback.b(response);
                            }
                        }
                    })
                    .b(new Runnable() {
                        @Override
                        public void run() {
                            r response = new r();
                            response.a("msg", "HY_NO_PERMISSION");
                            callback.b(response);
                        }
                    })
                    .b();
        } catch (Exception e) {
            // An exception while building the permission chain is only logged; the callback is not
            // invoked, and doCall still returns true.
            android.taobao.windvane.p.j.e("EmasHybrid", e.getMessage());
        }
        return true;
    }
}
