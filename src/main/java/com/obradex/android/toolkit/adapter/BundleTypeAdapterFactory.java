/*
 * Gson factory that returns a BundleTypeAdapter for Bundle or any subclass of it, and null for
 * every other type, so Gson moves on to its next factory.
 */
package com.obradex.android.toolkit.adapter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.obradex.android.toolkit.json.BundleTypeAdapter;

public class BundleTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (Bundle.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new BundleTypeAdapter(gson);
        }
        return null;
    }
}
