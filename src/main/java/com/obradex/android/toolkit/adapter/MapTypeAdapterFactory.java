/*
 * Gson factory that builds a MapTypeAdapter for any Map type, passing the raw class so that map
 * class is created; other types get null and fall to later factories.
 */
package com.obradex.android.toolkit.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MapTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (Map.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new MapTypeAdapter(type.getRawType());
        }
        return null;
    }
}
