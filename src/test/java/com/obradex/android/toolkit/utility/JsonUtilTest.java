/*
 * Checks JSON conversion through JsonUtil. Bundles are written as nested JSON objects and read
 * back with typed values, Maps keep whole numbers as Integer or Long, and input that is not the
 * expected JSON gives null or false. The map test also reads the same text through a separate
 * MapTypeAdapterFactory on a plain Gson and expects an equal result.
 */
package com.obradex.android.toolkit.utility;

import android.os.Bundle;

import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** JsonUtil with the Bundle and Map adapters of toolkit.json, and the toolkit.adapter twin. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * A bean with a Bundle field, so the Bundle adapter is exercised inside an ordinary object.
     */
    static class Page {
        String title;
        Bundle extras;
    }

    static class Title {
        String title;
    }

    /**
     * One value of each kind: an int, a double, a number past the int range, a string, a boolean,
     * a null, an object and a mixed array.
     */
    private static final String JSON = "{\"i\":3,\"d\":3.5,\"l\":5000000000,\"s\":\"x\",\"b\":true,"
            + "\"n\":null,\"o\":{\"k\":1},\"a\":[1,\"y\"]}";

    @Test
    public void bundlesGoToJsonAndBack() {
        Page page = new Page();
        page.title = "crew";
        page.extras = new Bundle();
        page.extras.putString("s", "x");
        page.extras.putInt("i", 3);
        Bundle inner = new Bundle();
        inner.putBoolean("ok", true);
        page.extras.putBundle("inner", inner);

        String json = JsonUtil.parseJson(page);
        // The Bundle field is written as a JSON object, and the Bundle inside it as a nested
        // object.
        assertTrue(json, json.contains("\"extras\":{") && json.contains("\"inner\":{\"ok\":true}"));

        // Read into a Bundle, numbers keep their kind: 3 as int, 3.5 as double and 5000000000 as
        // long; the nested object becomes a Bundle and the array a serializable List.
        Bundle back = JsonUtil.parseBean(JSON, Bundle.class);
        assertEquals(3, back.getInt("i"));
        assertEquals(3.5, back.getDouble("d"), 0);
        assertEquals(5000000000L, back.getLong("l"));
        assertEquals("x", back.getString("s"));
        assertTrue(back.getBoolean("b"));
        assertEquals(1, back.getBundle("o").getInt("k"));
        assertEquals(2, ((java.util.List) back.getSerializable("a")).size());

        // Reading the written JSON back rebuilds the nested Bundle, and convert keeps the title
        // field that both classes share.
        Page copy = JsonUtil.parseBean(json, Page.class);
        assertTrue(copy.extras.getBundle("inner").getBoolean("ok"));
        assertEquals("crew", JsonUtil.convert(page, Title.class).title);
    }

    @Test
    public void mapsKeepWholeNumbersWhole() {
        // The requested HashMap class is honoured; whole numbers that fit an int come back as
        // Integer, larger ones as Long, and fractions as Double.
        Map map = JsonUtil.parseBean(JSON, HashMap.class);
        assertEquals(HashMap.class, map.getClass());
        assertEquals(3, map.get("i"));
        assertEquals(3.5, map.get("d"));
        assertEquals(5000000000L, map.get("l"));
        assertTrue(map.containsKey("n") && map.get("n") == null);
        // A nested object is read as Gson's LinkedTreeMap, not as HashMap.
        assertEquals(LinkedTreeMap.class, map.get("o").getClass());
        assertEquals(Arrays.asList(1, "y"), map.get("a"));

        // the toolkit.adapter twin reads the same
        Map twin = new GsonBuilder()
                .registerTypeAdapterFactory(new com.obradex.android.toolkit.adapter.MapTypeAdapterFactory())
                .create().fromJson(JSON, Map.class);
        // Copying into a HashMap makes equals compare entries only, whatever map class the adapter
        // returned.
        assertEquals(map, new HashMap(twin));
    }

    @Test
    public void badInputGivesNullOrFalse() {
        // An array asked for as a map and an empty string both give null rather than an exception.
        assertNull(JsonUtil.parseBean("[1,2]", HashMap.class));
        assertNull(JsonUtil.parseBean("", HashMap.class));
        assertNull(JsonUtil.parseJson(null));
        assertTrue(JsonUtil.isJsonObject("{}"));
        assertFalse(JsonUtil.isJsonObject("[]"));
        assertTrue(JsonUtil.isJsonArray("[]"));
        assertTrue(JsonUtil.isJsonNull("null"));
        // Malformed text gives false rather than throwing.
        assertFalse(JsonUtil.isJsonArray("{oops"));
    }
}
