/*
 * Each test runs against a fresh com.sun.net.httpserver server on a free loopback port, created in
 * setUp and stopped in tearDown. The /echo handler folds the whole request into one line, so an
 * assertion compares everything the server saw at once; /missing always answers 404 with HTML. The
 * tests cover query building, body encoding chosen by content type (form, JSON, multipart, plain
 * text), Converter.convertContentType, callback delivery, and the split between error statuses,
 * which come back as responses, and refused connections, which throw or reach onException.
 */
package com.obradex.mobile.android.network.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * HttpClient.build() and HttpProcessor against a server on 127.0.0.1 that echoes what it got:
 * "METHOD uri | content type | X-Token header | body".
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    /**
     * Scheme, host and bound port, set in setUp; each test appends its path.
     */
    private String base;

    /** Bean fields become query parameters, headers or form fields through the JSON round trip. */
    static class Crew {
        /**
         * The space in this value tells the two encodings apart: '+' in the query string, %20 in
         * the form body.
         */
        String name = "Li Lei";
        int age = 30;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which base reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", this::echo);
        server.createContext("/missing", exchange -> reply(exchange, 404, "text/html", "none"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, so no server outlives its
        // test.
        server.stop(0);
    }

    /**
     * Reads the whole request body before replying; a header the client did not send is
     * concatenated as the text "null", which the expected strings rely on.
     */
    private void echo(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String text = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " | " + exchange.getRequestHeaders().getFirst("Content-Type")
                + " | " + exchange.getRequestHeaders().getFirst("X-Token")
                + " | " + body.toString("UTF-8");
        reply(exchange, 200, "application/json; charset=utf-8", text);
    }

    /**
     * sendResponseHeaders with the exact length fixes Content-Length, so it must come before the
     * body is written, and the length counts UTF-8 bytes rather than characters.
     */
    private static void reply(HttpExchange exchange, int status, String type, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void getSendsHeadersAndQueryAndFillsTheResponse() {
        HttpResponse response = HttpClient.build()
                .url(base + "/echo?age=99")
                .header(Collections.singletonMap("X-Token", "t-1"))
                .query(new Crew())
                .get();

        assertTrue(response.isSuccessful());
        assertEquals(200, response.getStatus());
        // the bean's name is encoded and appended with "&"; the url's own age is kept
        assertEquals("GET /echo?age=99&name=Li+Lei | null | t-1 | ", response.getBody().stringValue());
        // The server's "application/json; charset=utf-8" is expected to map to
        // ContentType.APPLICATION_JSON, with the charset reported in upper case.
        assertEquals(ContentType.APPLICATION_JSON, response.getContentType());
        assertEquals("UTF-8", response.getCharset());
    }

    @Test
    public void postBodyFollowsTheContentType() {
        // With no content type set, a bean body goes out form-encoded; the order of name and age
        // is not checked, only that both are present.
        String form = HttpClient.build().url(base + "/echo").body(new Crew()).post().getBody().stringValue();
        assertTrue(form, form.startsWith("POST /echo | application/x-www-form-urlencoded | null | "));
        assertTrue(form, form.contains("name=Li%20Lei") && form.contains("age=30"));

        Map<String, Object> data = new HashMap<>();
        data.put("id", 7);
        // A JSON content type string sends the map as JSON, and the request header gains ";
        // charset=UTF-8".
        String json = HttpClient.build().url(base + "/echo").contentType("application/json").body(data)
                .post().getBody().stringValue();
        assertEquals("POST /echo | application/json; charset=UTF-8 | null | {\"id\":7}", json);

        // The multipart boundary is generated, so only the header prefix and one part's name and
        // value framing are checked.
        String multipart = HttpClient.build().url(base + "/echo").contentType(ContentType.MULTIPART_FORM_DATA)
                .body(data).post().getBody().stringValue();
        assertTrue(multipart, multipart.contains("multipart/form-data; boundary="));
        assertTrue(multipart, multipart.contains("name=\"id\"") && multipart.contains("\r\n\r\n7\r\n"));

        // an unknown content type string only logs: the form default stays
        String text = HttpClient.build().url(base + "/echo").contentType("text/plain; charset=UTF-8")
                .body(data).post().getBody().stringValue();
        assertTrue(text, text.contains("| application/x-www-form-urlencoded |") && text.endsWith("id=7"));
        // convertContentType gives null for a type string it does not map, which is why the
        // text/plain string above left the form encoding in place; the two-argument form maps type
        // and subtype separately.
        assertNull(Converter.convertContentType("text/plain; charset=UTF-8"));
        assertEquals(ContentType.TEXT_XML, Converter.convertContentType("text", "xml"));
    }

    @Test
    public void callbacksRunOnTheWorkerThread() throws Exception {
        // One-element arrays let the anonymous callback store results that the test thread reads
        // once the latch opens.
        final HttpResponse[] got = new HttpResponse[1];
        final Exception[] failed = new Exception[1];
        // Counts two: one success from /echo and one failure from the closed port.
        final CountDownLatch done = new CountDownLatch(2);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                got[0] = response;
                done.countDown();
            }

            @Override
            public void onException(Exception e) {
                failed[0] = e;
                done.countDown();
            }
        };
        // A String body under TEXT_PLAIN is sent as is, and the echo shows the header as
        // "text/plain; charset=UTF-8".
        HttpClient.build().url(base + "/echo").contentType(ContentType.TEXT_PLAIN).body("hello").post(callback);
        HttpClient.build().url("http://127.0.0.1:" + closedPort() + "/echo").get(callback);
        // await returns false after ten seconds if either callback never fired; a successful await
        // also makes the callbacks' writes visible to this thread.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("POST /echo | text/plain; charset=UTF-8 | null | hello", got[0].getBody().stringValue());
        assertNotNull(failed[0]);
    }

    @Test
    public void failuresAndErrorStatuses() throws Exception {
        // A 404 is returned, not thrown: isSuccessful is false while status, content type and body
        // are still filled in.
        HttpResponse missing = HttpClient.build().url(base + "/missing").get();
        assertFalse(missing.isSuccessful());
        assertEquals(404, missing.getStatus());
        assertEquals(ContentType.TEXT_HTML, missing.getContentType());
        assertEquals("none", missing.getBody().stringValue());

        try {
            // A refused connection is expected to surface as a RuntimeException whose cause is an
            // IOException.
            HttpClient.build().url("http://127.0.0.1:" + closedPort() + "/").connectTimeout(2).get();
            fail("a refused connection must throw");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof java.io.IOException);
        }
    }

    /**
     * Binds port 0 to learn a free loopback port number, then closes the socket on leaving the try
     * block, so nothing listens on that port afterwards.
     */
    private static int closedPort() throws java.io.IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}
