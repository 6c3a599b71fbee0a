/*
 * Blocking one-shot HTTP client for recognition: it opens a connection, writes the body, reads the
 * whole reply into memory and disconnects in every case. Android forbids network access on the
 * main thread, so callers must run it elsewhere.
 */
package cn.org.bjca.anysign.core.ocr;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST of a recognition request.
 */
public class BJCAAnySignHttpUtil {

    /**
     * Connecting, and each read, waits at most 10 seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Posts the JSON as UTF-8 and returns the response body as a String; null on any failure or a
     * status other than 200.
     */
    public static Object post(String url, String json) {
        // Declared outside the try so that finally can disconnect it.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Required before getOutputStream can send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The bytes are UTF-8 to match the charset declared in Content-Type.
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, other 2xx codes included, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // Typed as Object, but the value is always a String here, or null.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Exceptions of every kind, such as timeouts, bad URLs or a null json, become null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
