/*
 * Gson adapter that turns a JSON object into a Map of plain Java values. read goes through
 * readMap, which accepts a null or an object; readObject creates the map from the class given at
 * construction and fills it, while readValue converts each value recursively into String, Integer,
 * Long, Double, Boolean, ArrayList, LinkedTreeMap or null.
 */
package com.obradex.android.toolkit.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class MapTypeAdapter extends TypeAdapter {
    /**
     * Class of the top-level map: an interface yields a LinkedTreeMap, while a concrete class is
     * created through its no-argument constructor.
     */
    private Class<Map> mapType;

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readMap(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        writeMap(jsonWriter, (Map) obj);
    }

    public MapTypeAdapter(Class cls) {
        this.mapType = cls;
    }

    public void writeMap(JsonWriter jsonWriter, Map map) throws IOException {
    }

    public Map readMap(JsonReader jsonReader) throws IOException {
        Map map;
        // A JSON null is consumed and returns a null map; a string, number, array or any other
        // token throws an IOException carrying the reader path.
        switch (jsonReader.peek()) {
            case NULL:
                jsonReader.nextNull();
                map = null;
                break;
            case BEGIN_OBJECT:
                map = readObject(jsonReader);
                break;
            default:
                throw new IOException("expecting object: " + jsonReader.getPath());
        }
        return map;
    }

    private Map readObject(JsonReader jsonReader) throws IOException {
        try {
            // Only the top level uses mapType; nested objects in readValue are always
            // LinkedTreeMap, and a repeated key overwrites the earlier entry through put.
            Map map = this.mapType.isInterface() ? new LinkedTreeMap() : (Map) this.mapType.newInstance();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                map.put(jsonReader.nextName(), readValue(jsonReader));
            }
            jsonReader.endObject();
            return map;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object readValue(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        Object obj = null;
        switch (peek) {
            case STRING:
                obj = jsonReader.nextString();
                break;
            case NUMBER:
                // Whole numbers become Integer or Long when they fit, everything else stays Double
                double nextDouble = jsonReader.nextDouble();
                // Worked values: 3.0 lies within int range and equals its cast, giving Integer 3;
                // 2.5 gives Double 2.5; 5000000000 exceeds int but fits long exactly, giving Long;
                // 1e20 exceeds the long range and stays Double.
                if (nextDouble < Integer.MIN_VALUE || nextDouble > Integer.MAX_VALUE) {
                    if (nextDouble < Long.MIN_VALUE || nextDouble > Long.MAX_VALUE) {
                        obj = Double.valueOf(nextDouble);
                        break;
                    } else {
                        long longValue = (long) nextDouble;
                        obj = nextDouble == longValue ? (Object) Long.valueOf(longValue) : Double.valueOf(nextDouble);
                        break;
                    }
                } else {
                    int intValue = (int) nextDouble;
                    obj = nextDouble == intValue ? (Object) Integer.valueOf(intValue) : Double.valueOf(nextDouble);
                    break;
                }
            case BOOLEAN:
                obj = Boolean.valueOf(jsonReader.nextBoolean());
                break;
            // Array elements are read recursively, so nested arrays and objects keep their
            // structure and null elements stay null.
            case BEGIN_ARRAY:
                ArrayList arrayList = new ArrayList();
                obj = arrayList;
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    arrayList.add(readValue(jsonReader));
                }
                jsonReader.endArray();
                break;
            case BEGIN_OBJECT:
                LinkedTreeMap nestedMap = new LinkedTreeMap();
                obj = nestedMap;
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    nestedMap.put(jsonReader.nextName(), readValue(jsonReader));
                }
                jsonReader.endObject();
                break;
            // The null is consumed and obj stays null, so the caller stores null for that key or
            // element.
            case NULL:
                jsonReader.nextNull();
                break;
            default:
                // Any token that cannot start a value, such as a name or an end marker, lands
                // here.
                throw new IllegalStateException();
        }
        return obj;
    }
}
