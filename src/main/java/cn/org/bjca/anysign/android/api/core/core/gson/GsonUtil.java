/*
 * Lazily creates one shared instance, which every bean's getJsonStr calls through. The single Gson
 * inside is safe to share across threads.
 */
package cn.org.bjca.anysign.android.api.core.core.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson for the SDK's beans; only fields marked @Expose are written and read.
 */
public class GsonUtil {
    private static GsonUtil instance;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Being synchronized makes the first calls create exactly one instance even when threads race.
     */
    public static synchronized GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    public String getJsonStr(Object obj, Class<?> type) {
        return gson.toJson(obj, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
