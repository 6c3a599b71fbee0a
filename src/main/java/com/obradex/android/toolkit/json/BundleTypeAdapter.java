/*
 * A Gson TypeAdapter that turns a Bundle into a JSON object and back. write hands each value to
 * Gson by its runtime class, while read walks the object token by token and picks the Bundle put
 * method from the token type. Nested objects are read by calling read again, so any depth of
 * nesting becomes nested Bundles.
 */
package com.obradex.android.toolkit.json;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a Bundle as a JSON object of its keys and values, and reads a JSON object back into a
 * Bundle: strings, booleans, whole numbers (int, or long when too big), other numbers (double),
 * objects (nested Bundle) and arrays (ArrayList).
 */
public class BundleTypeAdapter extends TypeAdapter<Bundle> {

    private final Gson gson;

    public BundleTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, Bundle bundle) throws IOException {
        if (bundle == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        for (String key : bundle.keySet()) {
            out.name(key);
            Object value = bundle.get(key);
            if (value == null) {
                out.nullValue();
            } else {
                // The value's own class is passed, not Object, so Gson uses the adapter for that
                // concrete type.
                gson.toJson(value, value.getClass(), out);
            }
        }
        out.endObject();
    }

    @Override
    public Bundle read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        Bundle bundle = new Bundle();
        in.beginObject();
        while (in.hasNext()) {
            String key = in.nextName();
            switch (in.peek()) {
                case STRING:
                    bundle.putString(key, in.nextString());
                    break;
                case BOOLEAN:
                    bundle.putBoolean(key, in.nextBoolean());
                    break;
                case NUMBER:
                    // The number is taken as text so putNumber can choose int, long or double
                    // without losing digits to an early double conversion.
                    putNumber(bundle, key, in.nextString());
                    break;
                case BEGIN_OBJECT:
                    // The recursive call consumes the whole nested object, including its closing
                    // brace, before the loop goes on.
                    bundle.putBundle(key, read(in));
                    break;
                case BEGIN_ARRAY:
                    // Array elements are parsed by Gson's own handling of untyped values, not by
                    // this adapter, so an object inside an array does not become a Bundle.
                    ArrayList<?> list = gson.fromJson(in, ArrayList.class);
                    bundle.putSerializable(key, list);
                    break;
                default:
                    // Only a JSON null is left here; the key is kept with a null string so it
                    // still appears in keySet.
                    in.nextNull();
                    bundle.putString(key, null);
                    break;
            }
        }
        in.endObject();
        return bundle;
    }

    /**
     * Tries long first: "42" fits an int and is stored as int; "3000000000" changes when cast to
     * int, so it is stored as long; "1.5" or "1e3" fail Long.parseLong and are stored as double.
     */
    private void putNumber(Bundle bundle, String key, String number) {
        try {
            long value = Long.parseLong(number);
            if (value == (int) value) {
                bundle.putInt(key, (int) value);
            } else {
                bundle.putLong(key, value);
            }
        } catch (NumberFormatException e) {
            bundle.putDouble(key, Double.parseDouble(number));
        }
    }
}
