/*
 * Fluent builder that gathers URL, query, headers, body, content type and timeouts, then sends
 * them through the shared HttpClient. Defaults are GET, UTF-8, form-urlencoded and 10-second
 * timeouts. get() and post() block the caller. The callback forms run the same steps on a new
 * thread per call and report through HttpCallback. Query, header and body are kept and passed by
 * reference, so values merged before one send remain for later sends from the same processor.
 */
package com.obradex.mobile.android.network.http;

import android.util.Log;

import java.util.Map;

public class HttpProcessor {

    private final String TAG = "HttpProcessor";

    private HttpClient httpClient;
    private String url;
    private HttpQuery query;
    private HttpHeader header;
    private RequestBody body;
    private HttpMethod method;
    private ContentType contentType;
    private String charset;

    /**
     * All three are in seconds; HttpClient applies them with TimeUnit.SECONDS.
     */
    private long writeTimeout, readTimeout, connectTimeout;

    /**
     * Protected, so code outside this package gets one through HttpClient.build().
     */
    protected HttpProcessor(HttpClient instance) {
        httpClient = instance;

        writeTimeout = 10L;
        readTimeout = 10L;
        connectTimeout = 10L;
        method = HttpMethod.GET;
        charset = "UTF-8";
        contentType = ContentType.APPLICATION_FORM_URLENCODED;

        query = new HttpQuery();
        body = new RequestBody();
        header = new HttpHeader();
    }

    public HttpProcessor url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges rather than replaces: repeated calls add names and overwrite those already set.
     */
    public HttpProcessor header(Map header) {
        this.header.merge(header);
        return this;
    }

    public HttpProcessor header(Object header) {
        this.header.merge(header);
        return this;
    }

    public HttpProcessor query(Map query) {
        this.query.merge(query);
        return this;
    }

    public HttpProcessor query(Object query) {
        this.query.merge(query);
        return this;
    }

    /**
     * Replaces any earlier body. How it is encoded depends on the content type in effect when the
     * request is built.
     */
    public HttpProcessor body(Object body) {
        this.body.set(body);
        return this;
    }

    public HttpProcessor writeTimeout(long seconds) {
        this.writeTimeout = seconds;
        return this;
    }

    public HttpProcessor readTimeout(long seconds) {
        this.readTimeout = seconds;
        return this;
    }

    public HttpProcessor connectTimeout(long seconds) {
        this.connectTimeout = seconds;
        return this;
    }

    /**
     * An unrecognized string only logs a warning and keeps the current content type, which is
     * form-urlencoded unless changed.
     */
    public HttpProcessor contentType(String contentType) {
        ContentType cont = null;
        if ((cont = Converter.convertContentType(contentType)) != null) {
            return this.contentType(cont);

        } else {
            Log.w(TAG, "Unsupported ContentType: " + contentType);
        }
        return this;
    }

    public HttpProcessor contentType(ContentType contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * Runs on the calling thread and throws RuntimeException on failure. Android rejects network
     * I/O on the main thread, so use the callback form there.
     */
    public HttpResponse get() {
        this.method = HttpMethod.GET;
        HttpRequest request = buildRequest();
        request.setMethod(HttpMethod.GET);
        return httpClient.sendRequest(request);
    }

    public HttpResponse post() {
        this.method = HttpMethod.POST;
        HttpRequest request = buildRequest();
        request.setMethod(HttpMethod.POST);
        return httpClient.sendRequest(request);
    }

    /**
     * Starts a new thread per call, and both callbacks run on that thread rather than the
     * caller's. Failures arrive as the RuntimeException thrown by sendRequest.
     */
    public void get(final HttpCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    method = HttpMethod.GET;
                    HttpRequest request = buildRequest();
                    request.setMethod(HttpMethod.GET);
                    HttpResponse response = httpClient.sendRequest(request);
                    callback.onResponse(response);

                } catch (Exception e) {
                    callback.onException(e);
                }
            }
        });
        thread.start();
    }

    /**
     * Same as the GET form but with POST. The body is encoded by the content type read when the
     * thread builds the request.
     */
    public void post(final HttpCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    method = HttpMethod.POST;
                    HttpRequest request = buildRequest();
                    request.setMethod(HttpMethod.POST);
                    HttpResponse response = httpClient.sendRequest(request);
                    callback.onResponse(response);

                } catch (Exception e) {
                    callback.onException(e);
                }
            }
        });
        thread.start();
    }

    /**
     * The request holds the processor's own query, header and body objects, not copies. Each call
     * sets its own method on the built request again, so concurrent calls keep their own method.
     */
    private HttpRequest buildRequest() {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setQuery(query);
        request.setHeader(header);
        request.setCharset(charset);
        request.setBody(body);
        request.setMethod(method);
        request.setContentType(contentType);

        request.setConnectTimeout(connectTimeout);
        request.setReadTimeout(readTimeout);
        request.setWriteTimeout(writeTimeout);
        return request;
    }
}
