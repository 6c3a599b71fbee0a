/*
 * Bridges Weex page navigation to Navigator and to Activity results. forward and forwardForResult
 * read the same options, turn data into a JSON string, invert statusBarStyle and hand all of it to
 * a Navigator built from the instance's context. forwardForResult keeps its success callback in a
 * field and opens the page with request code 1. backWithResult on the opened page puts its data in
 * a "data" extra, sets RESULT_OK and finishes, and onActivityResult here then parses that extra
 * and answers the stored callback once.
 */
package com.obradex.android.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obradex.android.navigator.Navigator;
import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * NavigatorModule
 */
public class MUNavigatorModule extends WXBaseModule {

    /**
     * Holds the success callback of the last forwardForResult() call. A second call replaces it
     * before the first page returns. It is cleared once it has answered.
     */
    private JSCallback forwardForResultCallback;

    /**
     * 跳转至指定页面
     * @param option {
     *               path: string,
     *               screenOrientation: string,
     *               browserMode: boolean,
     *               animated: boolean
     *               }
     * @param success
     * @param failure
     */
    @JSMethod(uiThread = true)
    public void forward(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("forward", option);
            String url = (String) MapUtil.getValue("path", option);
            String title = (String) MapUtil.getValue("title", option);
            // animated and browserMode stay null when their keys are absent and are passed to
            // Navigator as they are.
            Boolean animated = (Boolean) MapUtil.getValue("animated", option);
            Boolean browserMode = (Boolean) MapUtil.getValue("browserMode", option);
            String screenOrientation = (String) MapUtil.getValue("screenOrientation", option);
            String statusBarMode = (String) MapUtil.getValue("statusBarMode", option);
            String statusBarStyle = (String) MapUtil.getValue("statusBarStyle", option, "light");
            Object data = MapUtil.getValue("data", option);
            String param = null;
            // Strings pass through unchanged, so a string that already holds JSON is not quoted
            // again. Fastjson objects and arrays serialise themselves, e.g. a JSONObject {a:1}
            // becomes {"a":1}, and any other type goes through JsonUtil.parseJson; absent data
            // leaves param null.
            if(data == null){
                param = null;
            }else if(data instanceof String){
                param = (String) data;
            }else if(data instanceof JSONObject){
                param = ((JSONObject) data).toJSONString();
            }else if(data instanceof JSONArray){
                param = ((JSONArray) data).toJSONString();
            }else{
                param = JsonUtil.parseJson(data);
            }
            // The style is inverted before it reaches Navigator: "light" becomes "dark", "dark"
            // becomes "light", and anything else, e.g. "auto", becomes "dark". An absent key
            // defaults to "light" and so also ends as "dark".
            if (StringUtil.isEqual("light", statusBarStyle)){
                statusBarStyle = "dark";
            }else if (StringUtil.isEqual("dark", statusBarStyle)){
                statusBarStyle = "light";
            }else{
                statusBarStyle = "dark";
            }
            Navigator.from(mWXSDKInstance.getContext())
                    .animated(animated)
                    .browserMode(browserMode)
                    .statusBarStyle(statusBarStyle)
                    .statusBarMode(statusBarMode)
                    .screenOrientation(screenOrientation)
                    .title(title)
                    .data(param)
                    .forward(url);
            // Success is sent once forward() has returned without throwing; no data comes back to
            // script on this path.
            successCallback(success, null, null);
            postExecute("forward", option);
        } catch (Exception e) {
            Log.e(TAG, "forward", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void forwardForResult(HashMap<String, Object> option, JSCallback success, JSCallback failure){
        try {
            preExecute("forwardForResult", option);
            String url = (String) MapUtil.getValue("path", option);
            String title = (String) MapUtil.getValue("title", option);
            Boolean animated = (Boolean) MapUtil.getValue("animated", option);
            Boolean browserMode = (Boolean) MapUtil.getValue("browserMode", option);
            String screenOrientation = (String) MapUtil.getValue("screenOrientation", option);
            String statusBarMode = (String) MapUtil.getValue("statusBarMode", option);
            String statusBarStyle = (String) MapUtil.getValue("statusBarStyle", option, "light");
            Object data = MapUtil.getValue("data", option);
            // Stored before navigating, so it is set even if the Navigator call below throws;
            // onActivityResult answers whatever callback is here at that time.
            forwardForResultCallback = success;
            String param = null;
            if(data == null){
                param = null;
            }else if(data instanceof String){
                param = (String) data;
            }else if(data instanceof JSONObject){
                param = ((JSONObject) data).toJSONString();
            }else if(data instanceof JSONArray){
                param = ((JSONArray) data).toJSONString();
            }else{
                param = JsonUtil.parseJson(data);
            }
            if (StringUtil.isEqual("light", statusBarStyle)){
                statusBarStyle = "dark";
            }else if (StringUtil.isEqual("dark", statusBarStyle)){
                statusBarStyle = "light";
            }else{
                statusBarStyle = "dark";
            }
            // Request code 1 is the value onActivityResult checks for. No success callback is sent
            // here: success fires only when the opened page returns RESULT_OK, and a cancelled
            // page answers neither callback.
            Navigator.from(mWXSDKInstance.getContext())
                    .animated(animated)
                    .browserMode(browserMode)
                    .statusBarStyle(statusBarStyle)
                    .statusBarMode(statusBarMode)
                    .screenOrientation(screenOrientation)
                    .title(title)
                    .data(param)
                    .forwardForResult(url, 1);
            postExecute("forwardForResult", option);
        }catch (Exception e){
            Log.e(TAG, "forwardForResult", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }


    @JSMethod(uiThread = true)
    public void back(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("back", option);
            // Success goes out before Navigator.back() runs, so script hears of success while this
            // page is still current; if back() throws, failure is sent after it.
            successCallback(success, null, null);
            Navigator.from(mWXSDKInstance.getContext()).back();
            postExecute("back", option);
        } catch (Exception e) {
            Log.e(TAG, "back", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void backWithResult(HashMap<String, Object> option, JSCallback success, JSCallback failure){
        try {
            preExecute("backWithResult", option);
            // Unlike forward(), there is no String branch, so a string value is also passed
            // through JsonUtil.parseJson.
            Object data = MapUtil.getValue("data", option);
            String jsonData = null;
            if(data == null){
                jsonData = null;
            }else if(data instanceof JSONObject){
                jsonData = ((JSONObject) data).toJSONString();
            }else if(data instanceof JSONArray){
                jsonData = ((JSONArray) data).toJSONString();
            }else{
                jsonData = JsonUtil.parseJson(data);
            }
            // Success is answered before the Activity check, so it is sent even when the context
            // is not an Activity and nothing is returned or finished.
            successCallback(success, null, null);
            if(mWXSDKInstance.getContext() instanceof Activity){
                Activity activity = (Activity) mWXSDKInstance.getContext();
                Intent intent = new Intent();
                // "data" is the extra onActivityResult reads; a null jsonData still adds the key,
                // so the receiver's hasExtra check passes and it reads null.
                intent.putExtra("data", jsonData);
                // RESULT_OK together with the opener's request code is what lets onActivityResult
                // in the opening page accept this result.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            postExecute("backWithResult", option);
        }catch (Exception e){
            Log.e(TAG, "backWithResult", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void createMilestone(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("createMilestone", option);
            // The milestone methods make one Navigator call each and report success only after it
            // returns.
            Navigator.from(mWXSDKInstance.getContext()).createMilestone();
            successCallback(success, null, null);
            postExecute("createMilestone", option);
        } catch (Exception e) {
            Log.e(TAG, "createMilestone", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void removeMilestone(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("removeMilestone", option);
            Navigator.from(mWXSDKInstance.getContext()).removeMilestone();
            successCallback(success, null, null);
            postExecute("removeMilestone", option);
        } catch (Exception e) {
            Log.e(TAG, "removeMilestone", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void backToMilestone(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("backToMilestone", option);
            Navigator.from(mWXSDKInstance.getContext()).backToMilestone();
            successCallback(success, null, null);
            postExecute("backToMilestone", option);
        } catch (Exception e) {
            Log.e(TAG, "backToMilestone", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void attachToRoot(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("attachToRoot", option);
            successCallback(success, null, null);
            // The Navigator call is posted to the main looper 500 ms later, after success and
            // postExecute have already run. An exception inside run() is not caught by this try,
            // and the context is read when the Runnable runs.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Navigator.from(mWXSDKInstance.getContext()).attachToRoot();
                }
            }, 500);
            postExecute("attachToRoot", option);
        } catch (Exception e) {
            Log.e(TAG, "attachToRoot", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = true)
    public void backToRoot(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("backToRoot", option);
            successCallback(success, null, null);
            // As in back(), success is sent before navigating.
            Navigator.from(mWXSDKInstance.getContext()).backToRoot();
            postExecute("backToRoot", option);
        } catch (Exception e) {
            Log.e(TAG, "backToRoot", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // There is no option map on this path, so preExecute and postExecute get null.
            preExecute("onActivityResult", null);
            super.onActivityResult(requestCode, resultCode, intent);
            // Only a RESULT_OK for request code 1 gets through. On a cancelled page the method
            // returns here, and the stored callback stays set until a later accepted result or the
            // next forwardForResult() replaces it.
            if (resultCode != Activity.RESULT_OK || requestCode != 1) {
                return;
            }
            if(intent != null && forwardForResultCallback != null){
                // Without a "data" extra the callback still receives this map, just empty.
                HashMap<String, Object> result = new HashMap<>();
                if (intent.hasExtra("data")){
                    String jsonData = intent.getStringExtra("data");
                    // The extra is parsed by shape: {"a":1} becomes a HashMap, [1,2] an ArrayList,
                    // and any other text such as ok is passed on as the raw string.
                    if (JsonUtil.isJsonObject(jsonData)) {
                        HashMap data = JsonUtil.parseBean(jsonData, HashMap.class);
                        result.put("data", data);
                    }else if (JsonUtil.isJsonArray(jsonData)) {
                        ArrayList data = JsonUtil.parseBean(jsonData, ArrayList.class);
                        result.put("data", data);
                    }else {
                        result.put("data", jsonData);
                    }
                }
                // The callback answers once and is then cleared, so a later code-1 result finds
                // null and invokes nothing.
                forwardForResultCallback.invoke(result);
                forwardForResultCallback = null;
                postExecute("onActivityResult", null);
            }
        }catch (Exception e){
            // Errors here are only logged: no failure callback is stored for this path, so script
            // is not told.
            Log.e(TAG, "onActivityResult", e);
        }
    }

}
