/*
 * Bridge plugin for page navigation. execute routes "pop" and "push" to local handlers. Any other
 * action goes, by reflection, to a public one-String method of the same name on the
 * INavigatorAdapter from EmasHybrid's config. pop and push offer the raw params to that adapter
 * first and use their own behaviour only when it is absent or returns false: pop finishes the
 * hosting Activity, and push starts an ACTION_VIEW intent limited to this app's package and the
 * HYBRID category. Outcomes reach the j callback as b(), c() or b(r) with a msg field.
 */
package com.melmeno.hybrid.api.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.taobao.windvane.f.e_2;
import android.taobao.windvane.f.j;
import android.taobao.windvane.f.r;
import android.text.TextUtils;

import com.melmeno.hybrid.EmasHybrid;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基本跳转<br>
 * 分别对应着{@link #push(String, j)}<br>
 * 和{@link #pop(String, j)}<br>
 * 其他action交由{@link INavigatorAdapter}中的同名方法处理
 */
@NBSInstrumented
public class EHApiNavigator extends e_2 {
    public EHApiNavigator() {
    }

    /**
     * Every path returns true, including an unknown action with no adapter configured, in which
     * case the callback is never invoked.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    @Override
    protected boolean execute(final String action, final String params, j callback) {
        if ("pop".equals(action)) {
            pop(params, callback);
        } else if ("push".equals(action)) {
            push(params, callback);
        } else if (EmasHybrid.getInstance()
                .getConfig() != null && EmasHybrid.getInstance()
                .getConfig()
                .getNavigatorAdapter() != null) {

            // The adapter is read again from the singleton config; the condition above has already
            // checked both config and adapter for null.
            INavigatorAdapter plugin = EmasHybrid.getInstance()
                    .getConfig()
                    .getNavigatorAdapter();
            if (plugin != null) {
                try {
                    // getMethod only finds public methods, declared or inherited, with exactly one
                    // String parameter; for example, action "replace" needs a public
                    // replace(String) on the adapter class.
                    Method method = plugin.getClass()
                            .getMethod(action, String.class);
                    method.setAccessible(true);
                    // The invoked method's return value is ignored, and a successful invocation
                    // does not call the callback.
                    method.invoke(plugin, params);
                } catch (NoSuchMethodException e) {
                    r response = new r();
                    // A missing method replies with r.d as msg, whereas the other reflection
                    // failures reply with the literal HY_FAILED.
                    response.a("msg", r.d);
                    callback.b(response);
                } catch (IllegalAccessException e) {
                    r response = new r();
                    response.a("msg", "HY_FAILED");
                    callback.b(response);
                } catch (InvocationTargetException e) {
                    r response = new r();
                    response.a("msg", "HY_FAILED");
                    callback.b(response);
                }
            }
        }
        return true;
    }

    /**
     * 回退页面<br>
     * 回退行为<br>
     * 首先会尝试交由{@link INavigatorAdapter}的pop(String)方法处理<br>
     * 否则结束当前Activity<br>
     * callback调用情况：
     * <ul>
     * <li>调用{@link j#b()}，存在如下情况：
     * <ol>
     * <li>{@link INavigatorAdapter}的pop(String)返回了{@code true}
     * </ol>
     * <li>调用{@link j#b(r)}，存在如下情况：
     * <ol>
     * <li>参数为空
     * </ol>
     * </ul>
     *
     * @param params       参数<br>
     *                     不能为空
     * @param callback     回调
     */
    private void pop(String params, j callback) {
        // Null or empty params skip both the adapter and the finish fallback.
        if (!TextUtils.isEmpty(params)) {
            // The adapter's pop(params) is last in the && chain, so it runs only when config and
            // adapter are non-null; a false return falls through to finishing the Activity.
            if (EmasHybrid.getInstance()
                    .getConfig() != null && EmasHybrid.getInstance()
                    .getConfig()
                    .getNavigatorAdapter() != null && EmasHybrid.getInstance()
                    .getConfig()
                    .getNavigatorAdapter()
                    .pop(params)) {
                if (callback != null) {
                    callback.b();
                }
            } else {
                // When mContext is not an Activity, this branch does nothing and invokes no
                // callback.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        } else {
            r response = new r();
            response.a("msg", "HY_PARAM_ERR");
            callback.b(response);
        }
    }

    /**
     * 打开一个新的Activity,<br>
     * 注意:只能跳转本应用中声明了Hybrid category的Activity<br>
     * 首先会尝试获取{@link INavigatorAdapter},交由{@link INavigatorAdapter#push(String)}处理<br>
     * 否则会以{@link Intent#ACTION_VIEW}的方式打开页面<br>
     * callback调用情况：
     * <ul>
     * <li>调用{@link j#b()}，存在如下情况：
     * <ol>
     * <li>{@link INavigatorAdapter#push(String)}返回了{@code true}
     * <li>Intent在执行前会做一次检测，确定Intent指向一个实际的Activity
     * </ol>
     * <li>调用{@link j#c()}，存在如下情况：
     * <ol>
     * <li>当跳转一个不存在的Activity,并且{@link INavigatorAdapter#push(String)}未处理
     * </ol>
     * <li>调用{@link j#b(r)}，存在如下情况：
     * <ol>
     * <li>参数错误
     * <li>其他错误
     * </ol>
     * </ul>
     *
     * @param params 参数(String)<br>
     *               字段：<br>
     *               url:要跳转的url链接，未带scheme时按http处理
     * @param callback   回调
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private void push(String params, j callback) {
        // Same order as pop: the adapter gets the raw params first, and the intent is built only
        // when it is absent or returns false.
        if (!TextUtils.isEmpty(params)) {
            if (EmasHybrid.getInstance()
                    .getConfig() != null && EmasHybrid.getInstance()
                    .getConfig()
                    .getNavigatorAdapter() != null && EmasHybrid.getInstance()
                    .getConfig()
                    .getNavigatorAdapter()
                    .push(params)) {
                if (callback != null) {
                    callback.b();
                }
            } else {
                try {
                    // Parsing happens only on the fallback path, so the adapter also receives
                    // params that are not valid JSON; a JSONException here lands in the catch
                    // below as HY_FAILED.
                    JSONObject paramsJson = NBSJSONObjectInstrumentation.init(params);
                    String url = paramsJson.optString("url");

                    if (!TextUtils.isEmpty(url)) {
                        Uri data = Uri.parse(url);

                        String scheme = data.getScheme();
                        Uri.Builder builder = data.buildUpon();

                        if (TextUtils.isEmpty(scheme)) {
                            builder.scheme("http");
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(builder.build());
                        // Category and package together limit matching to Activities in this app
                        // whose intent filter declares this category and accepts VIEW for the url.
                        intent.addCategory("com.melmeno.android.intent.category.HYBRID");
                        intent.setPackage(mContext.getPackageName());
                        // resolveActivity is checked first, so an unmatched url reports
                        // callback.c() instead of startActivity throwing
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                            if (callback != null) {
                                callback.b();
                            }
                        } else {
                            android.taobao.windvane.p.j.e("EmasHybrid", "please check your Hybrid activity at manifest");
                            if (callback != null) {
                                callback.c();
                            }
                        }

                    } else {
                        r response = new r();
                        response.a("msg", "HY_PARAM_ERR");
                        if (callback != null) {
                            callback.b(response);
                        }
                    }
                } catch (Exception e) {
                    // ActivityNotFoundException gets an extra log line, but every exception here,
                    // JSON errors included, replies HY_FAILED.
                    if (e instanceof ActivityNotFoundException) {
                        android.taobao.windvane.p.j.e("EmasHybrid", "please check w");
                    }
                    r response = new r();
                    response.a("msg", "HY_FAILED");
                    if (callback != null) {
                        callback.b(response);
                    }
                }
            }
        } else {
            r response = new r();
            response.a("msg", "HY_PARAM_ERR");
            if (callback != null) {
                callback.b(response);
            }
        }
    }

}
