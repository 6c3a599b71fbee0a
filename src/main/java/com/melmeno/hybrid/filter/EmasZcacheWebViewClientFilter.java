/*
 * Event filter that serves resource requests of type 1004 or 1008 from ZCache when EmasHybrid has
 * it enabled. onEvent looks up a ZCacheResourceResponse for the url in event.b and wraps any
 * response with a non-null stream in android.taobao.windvane.webview.j. It adds v, s and name from
 * the matching ZipAppInfo to the wrapper's d map and returns c_2(true, wrapper). Misses and all
 * other events return c_2(false).
 */
package com.melmeno.hybrid.filter;

import android.os.Build;
import android.taobao.windvane.l.a_2;
import android.taobao.windvane.l.b_2;
import android.taobao.windvane.l.c_2;
import android.taobao.windvane.p.j;

import com.melmeno.hybrid.EmasHybrid;
import com.taobao.zcache.ZCacheRuntime;
import com.taobao.zcache.packageapp.zipapp.data.ZipAppInfo;
import com.taobao.zcache.zipapp.ZCacheResourceResponse;

public class EmasZcacheWebViewClientFilter implements b_2 {
    @Override
    public c_2 onEvent(int type, a_2 event, Object... objs) {
        c_2 result = new c_2(false);
        // A null event or disabled ZCache returns before event.b is read.
        if (event == null || !EmasHybrid.getInstance()
                .isZcacheEnable()) {
            return result;
        }
        // 1004 / 1008: 资源请求拦截事件
        if ((type == 1004 || type == 1008) && event.b != null) {
            if (!event.b.startsWith("http")){
                j.d("EmasHybrid", "request resource url is not start with http, may be error occur !");
            }

            j.b("EmasHybrid", "intercept url: " + event.b);

            // The timing covers only the cache lookup and the wrapping, for the log line below.
            long startTime = System.currentTimeMillis();
            ZCacheResourceResponse zCacheResourceResponse = ZCacheRuntime.getZCacheResourceResponse(event.b);
            // A response without an input stream counts as a miss and falls through to c_2(false).
            if (zCacheResourceResponse != null && zCacheResourceResponse.inputStream != null) {
                android.taobao.windvane.webview.j wrapResponse = getWrapResourceResponse(zCacheResourceResponse);

                j.b("EmasHybrid", "read ZCache cost time "
                        + String.valueOf(System.currentTimeMillis() - startTime));

                if (wrapResponse != null) {
                    // The ZipAppInfo entries are optional: with no matching app the wrapper is
                    // still returned, just without them; installedSeq is converted to a String for
                    // the map.
                    ZipAppInfo zipAppInfo = ZCacheRuntime.getAppInfoByUrl(event.b);
                    if (zipAppInfo != null) {
                        wrapResponse.d.put("v", zipAppInfo.installedVersion);
                        wrapResponse.d.put("s", String.valueOf(zipAppInfo.installedSeq));
                        wrapResponse.d.put("name", zipAppInfo.name);
                    }
                    result = new c_2(true, wrapResponse);
                }
            }
        }


        return result;
    }

    private android.taobao.windvane.webview.j getWrapResourceResponse(ZCacheResourceResponse rawResponse) {
        android.taobao.windvane.webview.j response = null;
        if (rawResponse != null) {
            // Headers are passed only on API 21 and higher; below that the wrapper gets null
            // headers, but the same mime type, encoding and stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                response = new android.taobao.windvane.webview.j(rawResponse.mimeType, rawResponse.encoding,
                        rawResponse.inputStream, rawResponse.headers);
            } else {
                response = new android.taobao.windvane.webview.j(rawResponse.mimeType, rawResponse.encoding,
                        rawResponse.inputStream, null);
            }
        }
        return response;
    }
}
