/*
 * Gson adapter that reads a JSON object into a Map of the requested class. Nested values become
 * plain Java values: arrays become ArrayList, objects become LinkedTreeMap, and numbers become
 * Integer, Long or Double.
 */
package com.obradex.android.toolkit.json;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapTypeAdapter extends TypeAdapter<Map> {
    /**
     * Raw map class requested by Gson; readMap instantiates it unless it is an interface.
     */
    private Class<Map> clazz;

    public MapTypeAdapter(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public void write(JsonWriter out, Map value) throws IOException {
    }

    @Override
    public Map read(JsonReader in) throws IOException {
        // A JSON null gives null, an object gives a map, and any other top-level token throws with
        // the reader's path.
        Map result;
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                result = null;
                break;
            case BEGIN_OBJECT:
                result = readMap(in);
                break;
            default:
                throw new IOException("expecting object: " + in.getPath());
        }
        return result;
    }

    private Map readMap(JsonReader in) throws IOException {
        Map result;
        try {
            // Interfaces such as Map cannot be instantiated, so they get a LinkedTreeMap, which
            // keeps insertion order. A concrete class needs an accessible no-argument constructor;
            // otherwise the reflection error is rethrown unchecked.
            if (clazz.isInterface()) {
                result = new LinkedTreeMap<String, Object>();
            } else {
                result = (Map) clazz.newInstance();
            }
            in.beginObject();
            while (in.hasNext()) {
                String key = in.nextName();
                Object value = readValue(in);
                result.put(key, value);
            }
            in.endObject();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Recursive: each array element and object member is read by calling this method again, so
     * nesting depth follows the JSON.
     */
    public Object readValue(JsonReader in) throws IOException {
        Object result;
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List list = new ArrayList();
                result = list;
                in.beginArray();
                while (in.hasNext()) {
                    Object value = readValue(in);
                    list.add(value);
                }
                in.endArray();
                break;
            case BEGIN_OBJECT:
                // Nested objects are always LinkedTreeMap, whatever class was requested for the
                // top level.
                Map map = new LinkedTreeMap();
                in.beginObject();
                while (in.hasNext()) {
                    String key = in.nextName();
                    Object value = readValue(in);
                    map.put(key, value);
                }
                in.endObject();
                result = map;
                break;
            case BOOLEAN:
                result = in.nextBoolean();
                break;
            case STRING:
                result = in.nextString();
                break;
            case NUMBER:
                // Each number is read as a double and narrowed when that loses nothing. For
                // example, 3 becomes Integer 3, 3.5 stays Double, 5000000000 becomes Long, and
                // 1e20 is beyond the long range and stays Double.
                double dbNum = in.nextDouble();
                if (dbNum >= Integer.MIN_VALUE && dbNum <= Integer.MAX_VALUE) { // int
                    int intNum = (int) dbNum;
                    result = dbNum == intNum ? (Object) intNum : dbNum;
                } else if (dbNum >= Long.MIN_VALUE && dbNum <= Long.MAX_VALUE) {
                    long lngNum = (long) dbNum;
                    result = dbNum == lngNum ? (Object) lngNum : dbNum;
                } else {
                    result = dbNum;
                }
                break;
            case NULL:
                in.nextNull();
                result = null;
                break;
            // Names and end tokens are never expected here, because callers consume them around
            // each value.
            default:
                throw new IllegalStateException();
        }
        return result;
    }
}
