/*
 * Key-value storage bridge plugin for the setItem, getItem and removeItem actions. Each handler
 * does nothing without a callback and rejects empty params with HY_PARAM_ERR. It then lets the
 * IStorageAdapter from EmasHybrid's config handle the raw params together with the same callback.
 * Only when no adapter exists, or it returns false, does the handler parse the params as JSON and
 * use SPUtils with mContext. After the adapter returns true, the handler itself still calls
 * callback.b(); the default read replies through callback.a(r).
 */
package com.melmeno.hybrid.api.storage;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.taobao.windvane.f.e_2;
import android.taobao.windvane.f.j;
import android.taobao.windvane.f.r;
import android.text.TextUtils;

import com.melmeno.container.module.storage.SPUtils;
import com.melmeno.hybrid.EmasHybrid;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * localstorage组件
 */
@NBSInstrumented
public class EHApiStorage extends e_2 {
    public EHApiStorage() {
    }


    /**
     * Always returns true, so an unknown action is accepted but produces no callback call.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected boolean execute(String action, String params, j callback) {
        if ("setItem".equals(action)) {
            setItem(params, callback);
        } else if ("getItem".equals(action)) {
            getItem(params, callback);
        } else if ("removeItem".equals(action)) {
            removeItem(params, callback);
        }
        return true;
    }


    /**
     * 删除本地存储器中的值<br>
     * 删除行为<br>
     * 首先尝试获取{@link com.melmeno.hybrid.api.storage.IStorageAdapter},并交由{@link IStorageAdapter#removeItem(String, j)} 处理<br>
     * 否则从默认的存储器{@link SPUtils}中删除<br>
     * callback调用情况：
     * <ul>
     * <li> 调用{@link j#b()}，存在如下情况：
     * <ol>
     * <li> {@link IStorageAdapter#removeItem(String, j)}返回了{@code true}
     * <li> 使用默认的存储器删除
     * </ol>
     * <li> 调用{@link j#b(r)}，存在如下情况：
     * <ol>
     * <li> 参数为空
     * <li> 参数不是合法的JSON
     * </ol>
     * </ul>
     *
     * @param params       参数<br>
     *                     <p>传入数据介绍<br>
     *                     ({@code String})</p>
     *                     <pre>
     *                     字段: key
     *                     类型: {@code String}
     *                     说明: 想要删除的项目的唯一标记
     *                     </pre>
     * @param callback     回调
     * @see com.melmeno.hybrid.api.storage.IStorageAdapter#removeItem(String, j)
     * @see EHApiStorage#getItem(String, j)
     * @see EHApiStorage#setItem(String, j)
     */
    private void removeItem(String params, j callback) {
        // With a null callback the method is a no-op, and nothing is removed.
        if (callback != null) {
            if (!TextUtils.isEmpty(params)) {
                // The adapter's removeItem is evaluated last in the && chain, so it runs only when
                // config and adapter are non-null.
                if (EmasHybrid.getInstance()
                        .getConfig() != null && EmasHybrid.getInstance()
                        .getConfig()
                        .getStorageAdapter() != null && EmasHybrid.getInstance()
                        .getConfig()
                        .getStorageAdapter()
                        .removeItem(params, callback)) {
                    callback.b();
                } else {
                    try {
                        // JSON is parsed only on the fallback path; malformed params reply
                        // HY_FAILED, while empty params were already answered with HY_PARAM_ERR
                        // below.
                        JSONObject paramsJson = NBSJSONObjectInstrumentation.init(params);
                        // A missing key field yields "" from optString, which is passed to
                        // SPUtils.remove as is.
                        String key = paramsJson.optString("key");
                        SPUtils.remove(mContext, key);
                        callback.b();
                    } catch (JSONException e) {
                        r response = new r();
                        response.a("msg", "HY_FAILED");
                        callback.b(response);
                    }
                }
            } else {
                r response = new r();
                response.a("msg", "HY_PARAM_ERR");
                callback.b(response);
            }
        }
    }



    /**
     * 向本地保存的器中获取相应的key的值<br>
     * 获取行为<br>
     * 首先尝试获取{@link IStorageAdapter}<br>
     * 将相关参数传递到{@link IStorageAdapter#getItem(String, j)}<br>
     * 否则从默认的存储器{@link SPUtils}中取出<br>
     * callback调用情况：
     * <ul>
     * <li>调用{@link j#a(r)}，存在如下情况：
     * <ol>
     * <li>使用默认的存储器取值
     * </ol>
     * <li>调用{@link j#b()}，存在如下情况：
     * <ol>
     * <li>{@link IStorageAdapter#getItem(String, j)}返回了{@code true}
     * </ol>
     * <li>调用{@link j#b(r)}，存在如下情况：
     * <ol>
     * <li>参数为空或不是合法的JSON
     * </ol>
     * </ul>
     *
     * @param params   参数
     *
     * @param callback 回调
     *
     * @see IStorageAdapter#getItem(String, j)
     * @see EHApiStorage#setItem(String, j)
     * @see EHApiStorage#removeItem(String, j)
     */
    private void getItem(String params, j callback) {
        // Same guard order as removeItem: no callback means no work, and empty params mean
        // HY_PARAM_ERR.
        if (callback != null) {
            if (!TextUtils.isEmpty(params)) {
                if (EmasHybrid.getInstance()
                        .getConfig() != null && EmasHybrid.getInstance()
                        .getConfig()
                        .getStorageAdapter() != null && EmasHybrid.getInstance()
                        .getConfig()
                        .getStorageAdapter()
                        .getItem(params, callback)) {
                    callback.b();
                } else {
                    try {

                        JSONObject paramsJson = NBSJSONObjectInstrumentation.init(params);
                        String key = paramsJson.optString("key");

                        // With the "" default, an absent key replies with data ""; the value
                        // returned is cast to String.
                        String result = (String) SPUtils.get(mContext, key, "");

                        r response = new r();
                        response.a("data", result);
                        // Only the default read replies through callback.a, carrying the value
                        // under the data field rather than a msg.
                        callback.a(response);
                    } catch (JSONException e) {
                        r response = new r();
                        response.a("msg", "HY_FAILED");
                        callback.b(response);
                    }
                }
            } else {
                r response = new r();
                response.a("msg", "HY_PARAM_ERR");
                callback.b(response);
            }
        }
    }


    /**
     * 保存数据<br>
     * 保存行为<br>
     * 首先尝试获取{@link com.melmeno.hybrid.api.storage.IStorageAdapter},并交由{@link IStorageAdapter#setItem(String, j)} 处理<br>
     * 否则写入默认的存储器{@link SPUtils}<br>
     * <p>
     * callback调用情况：
     * <ul>
     * <li>调用{@link j#b()}，存在如下情况：
     * <ol>
     * <li>{@link IStorageAdapter#setItem(String, j)}返回了{@code true}
     * <li>使用默认存储器写入
     * </ol>
     * <li>调用{@link j#b(r)}，存在如下情况：
     * <ol>
     * <li>{@code key}对应的值为空(""==key)
     * <li>参数为空或不是合法的JSON
     * </ol>
     * </ul>
     *
     * @param params 参数
     *
     * @param callback  回调
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void setItem(String params, j callback) {
        // As in the other handlers, a null callback means nothing is stored.
        if (callback != null) {
            if (!TextUtils.isEmpty(params)) {
                if (EmasHybrid.getInstance()
                        .getConfig() != null && EmasHybrid.getInstance()
                        .getConfig()
                        .getStorageAdapter() != null && EmasHybrid.getInstance()
                        .getConfig()
                        .getStorageAdapter()
                        .setItem(params, callback)) {
                    callback.b();
                } else {
                    try {
                        JSONObject paramsJson = NBSJSONObjectInstrumentation.init(params);
                        String key = paramsJson.optString("key");
                        String value = paramsJson.optString("value");
                        // An empty or absent key is rejected with HY_PARAM_ERR, while an absent
                        // value is stored as ""; for example, {"key":"k"} stores "" under k, and
                        // {"value":"v"} stores nothing.
                        if (TextUtils.isEmpty(key)) {
                            r response = new r();
                            response.a("msg", "HY_PARAM_ERR");
                            callback.b(response);
                        } else {
                            SPUtils.put(mContext,key, value);
                            callback.b();
                        }
                    } catch (JSONException e) {
                        r response = new r();
                        response.a("msg", "HY_FAILED");
                        callback.b(response);
                    }
                }
            } else {
                r response = new r();
                response.a("msg", "HY_PARAM_ERR");
                callback.b(response);
            }
        }
    }

}
