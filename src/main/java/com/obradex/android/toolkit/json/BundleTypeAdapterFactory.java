/*
 * Gson factory that returns a BundleTypeAdapter for Bundle or any subclass. It returns null for
 * every other type, which tells Gson to try its next factory.
 */
package com.obradex.android.toolkit.json;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Type Adapter to access Bundle
 *
 */
public class BundleTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> tokenType) {
        TypeAdapter<T> result;
        if (Bundle.class.isAssignableFrom(tokenType.getRawType())) {
            result = (TypeAdapter<T>) new BundleTypeAdapter(gson);
        } else {
            result = null;
        }
        return result;
    }
}
