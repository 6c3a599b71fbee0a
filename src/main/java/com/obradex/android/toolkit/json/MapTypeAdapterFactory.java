/*
 * Gson factory that returns a MapTypeAdapter for any Map type, passing the raw class so concrete
 * maps can be instantiated. It returns null for other types so that Gson falls through to its
 * remaining factories.
 */
package com.obradex.android.toolkit.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MapTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> tokenType) {
        TypeAdapter<T> result;
        if (Map.class.isAssignableFrom(tokenType.getRawType())) {
            result = (TypeAdapter<T>) new MapTypeAdapter(tokenType.getRawType());
        } else {
            result = null;
        }
        return result;
    }
}
