/*
 * Turns a point track into one Base64 line; for example, the text 1,2 becomes MSwy.
 */
package cn.org.bjca.anysign.android.api.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a point track ("x,y,width,time" lines) for transport: UTF-8 bytes as one-line Base64.
 */
public class PointDataCodec {

    /**
     * Null stays null.
     */
    public static String encode(String points) {
        if (points == null) {
            return null;
        }
        // NO_WRAP keeps line breaks out of the output.
        return Base64.encodeToString(points.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
