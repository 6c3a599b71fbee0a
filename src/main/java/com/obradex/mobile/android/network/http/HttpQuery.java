/*
 * Collects query parameters as strings in a concurrent map that HttpClient appends to the URL.
 * Entries come from a map, or from a bean converted to a map through JSON. A later merge
 * overwrites an earlier value for the same name.
 */
package com.obradex.mobile.android.network.http;

import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpQuery {
    private Map<String, String> mValue;

    public HttpQuery() {
        mValue = new ConcurrentHashMap<>();
    }

    public HttpQuery(Map value) {
        this();
        merge(value);
    }

    public HttpQuery(Object bean) {
        this();
        merge(bean);
    }

    public void merge(Map map) {
        if (map == null || map.isEmpty()) return;

        Set<Map.Entry<?, ?>> entrys = map.entrySet();
        for (Map.Entry<?, ?> entry : entrys) {
            // String.valueOf maps a null key or value to "null", keeping nulls out of the
            // ConcurrentHashMap, which rejects them.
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
     * Returns the live map, shared by every request built from the same processor.
     */
    public Map<String, String> content() {
        return mValue;
    }

    public boolean isEmpty() {
        return mValue.isEmpty();
    }
}
