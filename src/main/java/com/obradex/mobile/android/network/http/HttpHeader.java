/*
 * Collects header names and values as strings in a concurrent map that HttpClient passes to
 * OkHttp. Entries come from a map, or from a bean turned into a map through JSON. Later merges
 * overwrite earlier values for the same name.
 */
package com.obradex.mobile.android.network.http;

import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpHeader {
    private Map<String, String> mValue;

    public HttpHeader() {
        mValue = new ConcurrentHashMap<>();
    }

    public HttpHeader(Map value) {
        this();
        merge(value);
    }

    public HttpHeader(Object bean) {
        this();
        merge(bean);
    }

    public void merge(Map map) {
        if (map == null || map.isEmpty()) return;

        Set<Map.Entry<?, ?>> entrys = map.entrySet();
        for (Map.Entry<?, ?> entry : entrys) {
            // String.valueOf turns a null key or value into "null", so the ConcurrentHashMap,
            // which rejects nulls, never receives one.
            String k = String.valueOf(entry.getKey());
            String v = String.valueOf(entry.getValue());
            if (StringUtil.isEmpty(k)) continue;
            mValue.put(k, v);
        }
    }

    public void merge(Object bean) {
        if (bean == null) return;

        String jsonString = JsonUtil.parseJson(bean);
        Map map = JsonUtil.parseBean(jsonString, HashMap.class);
        if (map == null || map.isEmpty()) return;
        merge(map);
    }

    /**
     * Returns the live map, so changes show in every request holding this header.
     */
    public Map<String, String> content() {
        return mValue;
    }

    public boolean isEmpty() {
        return mValue.isEmpty();
    }
}
