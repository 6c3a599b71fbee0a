/*
 * Event filter that, for type 1010 events carrying a url in event.b, looks up the DynamicUrlInfo
 * that EmasHybrid keeps for that url. The first time only, it answers with a c_2 carrying the old
 * url; every other case returns c_2(false).
 */
package com.melmeno.hybrid.filter;

import android.taobao.windvane.l.a_2;
import android.taobao.windvane.l.b_2;
import android.taobao.windvane.l.c_2;
import android.taobao.windvane.p.j;
import android.text.TextUtils;

import com.melmeno.hybrid.EmasHybrid;

public class EmasDynamicClientFitler implements b_2 {
    @Override
    public c_2 onEvent(int type, a_2 event, Object... objs) {
        c_2 result = new c_2(false);
        // 1010: 页面加载出错，尝试回退到原始url
        if (type == 1010 && event.b != null){
            //request resource url is not start with http,
            if (!event.b.startsWith("http")){
                // A url without an http prefix is only logged as a warning; the lookup still runs.
                j.d("EmasHybrid", "request resource url is not start with http, may be error occur !");
            }

            j.b("EmasHybrid", "dynamic fail for url: " + event.b);
            EmasHybrid.DynamicUrlInfo dynamicUrlInfo = EmasHybrid.getInstance()
                    .getDynamicUrlInfoByUrl(event.b);
            if(dynamicUrlInfo != null
                    && !dynamicUrlInfo.isRestored()
                    && !TextUtils.isEmpty(dynamicUrlInfo.getOldUrl())){
                // Marking the entry restored before replying makes the fallback one-shot: later
                // events mapping to the same DynamicUrlInfo fail the isRestored check and get
                // c_2(false).
                dynamicUrlInfo.setRestored(true);
                result = new c_2(true, dynamicUrlInfo.getOldUrl());
            }
        }
        return result;

    }
}
