/*
 * Static entry point that wires bridge plugins into the hybrid container. setup calls n.b().c()
 * first, then passes the three built-in plugin classes to q.a under the names in APIName. It
 * finally registers the mtop plugin, but only when that class can be loaded at runtime.
 * registerPlugin and unregisterPlugin forward a name, and for registration a class, to the q.a
 * overloads so callers can add or drop plugins after setup.
 */
package com.melmeno.hybrid.api;

import android.taobao.windvane.f.n;
import android.taobao.windvane.f.q;

import com.melmeno.hybrid.api.call.EHApiCall;
import com.melmeno.hybrid.api.navigator.EHApiNavigator;
import com.melmeno.hybrid.api.storage.EHApiStorage;
import com.taobao.mtop.MtopWVPluginRegister;

/**
 * EmasHybridAPI注册
 * 内置三个命名空间的API
 * 1 页面导航 ->   NAMESPACE = "Navigator"
 * 2 存储 -> NAMESPACE = "Storage"
 * 3 电话 -> NAMESPACE = "Call"
 *
 * @see EHApiNavigator
 *
 * @see EHApiStorage
 *
 * @see EHApiCall
 *
 */
public class EmasHybridApi {

    /**
     * Names paired with the built-in plugin classes in setup; the fields are package-private, so
     * only code in this package reads them.
     */
    public static class APIName {
        final static String API_NAVIGATOR = "Navigator";
        final static String API_STORAGE = "Storage";
        final static String API_CALL = "Call";
    }

    /**
     * Throwing here keeps the class from being instantiated even through reflection, since every
     * member is static.
     */
    private EmasHybridApi() {
        throw new AssertionError();
    }

    /**
     * setup, 初始化并且设置HybridAPI插件
     */
    public static void setup() {
        // n.b().c() runs before any q.a call, and setup keeps that order.
        n.b()
                .c();
        // 注册内置API
        q.a(APIName.API_CALL, EHApiCall.class);
        q.a(APIName.API_NAVIGATOR, EHApiNavigator.class);
        q.a(APIName.API_STORAGE, EHApiStorage.class);
        // 注册mtop插件
        if (checkMtopPluginAvailable()) {
            // MtopWVPluginRegister is reached only when checkMtopPluginAvailable could load the
            // class, so builds without that library skip this call instead of failing on it.
            MtopWVPluginRegister.register();
        }

    }

    /**
     * register Plugin(可以多次调用来注册多个Plugin)
     *
     * @param name      插件的名字
     * @param pluginCls 插件类
     */
    public static void registerPlugin(String name, Class<?> pluginCls) {
        // The cast to Object selects the q.a(String, Object) overload rather than another q.a
        // overload.
        q.a(name, (Object) pluginCls);
    }

    /**
     * unregister Plugin(可以多次调用来卸载多个Plugin)
     *
     * @param name 插件的名字
     */
    public static void unregisterPlugin(String name) {
        q.a(name);
    }

    /**
     * Probes the class with Class.forName; both ClassNotFoundException and NoClassDefFoundError
     * leave result false, so a missing or partly present library yields false instead of an
     * exception.
     */
    private static boolean checkMtopPluginAvailable() {
        boolean result = false;
        try {
            Class.forName("com.taobao.mtop.MtopWVPluginRegister");
            result = true;
        } catch (ClassNotFoundException e) {
        } catch (NoClassDefFoundError e) {
        }

        return result;
    }
}
