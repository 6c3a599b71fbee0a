// Stand-in for the networkbench APM agent's Gson wrapper: it calls Gson and measures nothing.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

public class NBSGsonInstrumentation {

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Gson gson, Reader json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }
}
