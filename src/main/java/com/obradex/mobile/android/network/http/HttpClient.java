/*
 * Executes HttpRequest objects synchronously with OkHttp and copies the outcome into an
 * HttpResponse. sendRequest dispatches on the method. Both paths build the address with createUrl,
 * build a fresh OkHttpClient from the request's timeouts, apply headers, execute the call and hand
 * the OkHttp response to processResponse. POST also turns the RequestBody into an OkHttp body
 * chosen by the request's content type. The class holds no per-request state, so one lazily
 * created instance serves every HttpProcessor.
 */
package com.obradex.mobile.android.network.http;

import android.net.Uri;

import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Used by createUrl to URL-encode query keys and values.
     */
    private final String CHARSET_UTF8 = "UTF-8";

    private HttpClient() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and JVM
     * class initialization guarantees it is created once.
     */
    public static HttpClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Each call returns a new processor with its own defaults, all sharing this one client.
     */
    public static HttpProcessor build() {
        return new HttpProcessor(getInstance());
    }

    /**
     * Any exception is rethrown wrapped in RuntimeException. This includes I/O failures and a null
     * method, since switching on a null enum throws NullPointerException. A method other than GET
     * or POST sends nothing and returns the response with its defaults: not successful, status 0.
     */
    public HttpResponse sendRequest(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        try {
            switch (request.getMethod()) {
                case GET:
                    doGet(request, response);
                    break;
                case POST:
                    doPost(request, response);
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return response;
    }

    private void doGet(HttpRequest request, HttpResponse response) throws Exception {
        String url = createUrl(request.getUrl(), request.getQuery());

        // A new OkHttpClient per call applies this request's timeouts, all read as seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(request.getWriteTimeout(), TimeUnit.SECONDS)
                .build();

        Request.Builder hbr = new Request.Builder()
                .url(url)
                .get();

        // headers() replaces every header already on the builder with this set.
        if (request.getHeader() != null && !request.getHeader().isEmpty()) {
            Headers headers = Headers.of(request.getHeader().content());
            hbr.headers(headers);
        }
        Request req = hbr.build();
        // execute blocks the calling thread until the response arrives or a timeout fails it.
        Response res = client.newCall(req).execute();
        processResponse(response, res);
    }

    private void doPost(HttpRequest request, HttpResponse response) throws Exception {
        String url = createUrl(request.getUrl(), request.getQuery());

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(request.getWriteTimeout(), TimeUnit.SECONDS)
                .build();

        Request.Builder hbr = new Request.Builder()
                .url(url);
        if (request.getHeader() != null && !request.getHeader().isEmpty()) {
            Headers headers = Headers.of(request.getHeader().content());
            hbr.headers(headers);
        }
        // The request's content type must be non-null here, because buildRequestBody switches on
        // it.
        hbr.post(buildRequestBody(request));
        Request req = hbr.build();
        Response res = client.newCall(req).execute();
        processResponse(response, res);
    }

    private FormBody buildFormBody(HttpRequest request) {
        FormBody.Builder builder = new FormBody.Builder();
        // The raw body is serialized to JSON and parsed back into a map, so a bean and a map with
        // the same fields give the same pairs. Example: a body with fields name and age becomes
        // the form name=...&age=....
        String json = JsonUtil.parseJson(request.getBody().rawValue());
        Map<Object, Object> map = JsonUtil.parseBean(json, HashMap.class);
        FormBody formBody;
        // No entries give an empty form body rather than null, so the POST still carries a body.
        if (map == null || map.isEmpty()) {
            formBody = builder.build();

        } else {
            Set<Map.Entry<Object, Object>> entrys = map.entrySet();
            for (Map.Entry<Object, Object> entry : entrys) {
                String k = StringUtil.nvl(entry.getKey());
                String v = StringUtil.nvl(entry.getValue());
                // Only entries whose key is empty are dropped; an empty value is still sent.
                if (StringUtil.isEmpty(k)) {
                    continue;
                }
                builder.add(k, v);
            }
            formBody = builder.build();
        }
        return formBody;
    }

    /**
     * Uses the same map conversion as the form body. Every entry becomes a plain text part of a
     * multipart/form-data body. With no part to send (OkHttp builds no multipart body without one)
     * the body is empty.
     */
    private okhttp3.RequestBody buildMultipartBody(HttpRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        String json = JsonUtil.parseJson(request.getBody().rawValue());
        Map<Object, Object> map = JsonUtil.parseBean(json, HashMap.class);
        okhttp3.RequestBody multipartBody;
        if (map == null || map.isEmpty()) {
            multipartBody = okhttp3.RequestBody.create(null, new byte[0]);

        } else {
            Set<Map.Entry<Object, Object>> entrys = map.entrySet();
            boolean hasPart = false;
            for (Map.Entry<Object, Object> entry : entrys) {
                String k = StringUtil.nvl(entry.getKey());
                String v = StringUtil.nvl(entry.getValue());
                if (StringUtil.isEmpty(k)) {
                    continue;
                }
                builder.addFormDataPart(k, v);
                hasPart = true;
            }
            multipartBody = hasPart ? builder.build() : okhttp3.RequestBody.create(null, new byte[0]);
        }
        return multipartBody;
    }

    /**
     * Content type and charset stay unset when the body declares no Content-Type. The content type
     * stays null when Converter does not recognize it.
     */
    private void processResponse(HttpResponse newResponse, Response response) throws Exception {
        if (response == null) {
            newResponse.setSuccessful(false);

        } else {
            newResponse.setSuccessful(response.isSuccessful());
            newResponse.setStatus(response.code());
            if (response.body() != null) {
                // string() reads the whole body into memory and closes it, so the body is consumed
                // exactly once here.
                newResponse.getBody().set(response.body().string());
                if (response.body().contentType() != null) {
                    String t = response.body().contentType().type();
                    String st = response.body().contentType().subtype();
                    newResponse.setContentType(Converter.convertContentType(t, st));

                    // A charset exists only when the header carries a charset parameter. Example:
                    // application/json; charset=utf-8 stores the canonical name "UTF-8".
                    if (response.body().contentType().charset() != null) {
                        String charset = response.body().contentType().charset().name();
                        newResponse.setCharset(charset);
                    }
                }
            }
        }
    }

    private void convertContentType(Response response) {
        if (response == null || response.body() == null || response.body().contentType() == null) {
            return;
        }

        String t = response.body().contentType().type();
        String st = response.body().contentType().subtype();
        String charset = response.body().contentType().charset().name();

    }

    /**
     * Text, JSON and XML bodies get a media type made of the constant's value(), "; charset=" and
     * the request charset. Any other constant, such as TEXT_XML, TEXT_HTML or
     * APPLICATION_JAVASCRIPT, falls to default and is sent as text/plain with the body's string
     * form. A null content type throws NullPointerException from the switch.
     */
    private okhttp3.RequestBody buildRequestBody(HttpRequest request) throws Exception {
        okhttp3.RequestBody requestBody;
        switch (request.getContentType()) {
            case APPLICATION_FORM_URLENCODED:
                requestBody = buildFormBody(request);
                break;
            case MULTIPART_FORM_DATA:
                requestBody = buildMultipartBody(request);
                break;
            case TEXT_PLAIN:
                MediaType textPlain = MediaType.parse(ContentType.TEXT_PLAIN.value() + "; charset=" + request.getCharset());
                requestBody = okhttp3.RequestBody.create(textPlain, request.getBody().stringValue());
                break;
            case APPLICATION_JSON:
                MediaType json = MediaType.parse(ContentType.APPLICATION_JSON.value() + "; charset=" + request.getCharset());
                // jsonValue serializes the stored object, so a bean or map is sent as JSON text.
                requestBody = okhttp3.RequestBody.create(json, request.getBody().jsonValue());
                break;
            case APPLICATION_XML:
                MediaType xml = MediaType.parse(ContentType.APPLICATION_XML.value() + "; charset=" + request.getCharset());
                requestBody = okhttp3.RequestBody.create(xml, request.getBody().xmlValue());
                break;
            default:
                MediaType tp = MediaType.parse(ContentType.TEXT_PLAIN.value() + "; charset=" + request.getCharset());
                requestBody = okhttp3.RequestBody.create(tp, request.getBody().stringValue());
                break;
        }
        return requestBody;
    }

    /**
     * An empty base yields an empty string, and a null or empty query returns the base unchanged.
     * Otherwise pairs are appended after URLEncoder form-encoding, where a space becomes +.
     * Example: base "/items?a=1" with query {a:"2", b:"x y"} keeps a=1, skips the query's a and
     * gives "/items?a=1&b=x+y". Appended pairs follow the query map's iteration order, which
     * ConcurrentHashMap does not fix.
     */
    private String createUrl(String baseUrl, HttpQuery query) throws Exception {
        String url = "";
        if (StringUtil.isEmpty(baseUrl)) {
            url = "";

        } else if (query == null || query.isEmpty()) {
            url = baseUrl;

        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(baseUrl);

            Uri uri = Uri.parse(baseUrl);
            Set<Map.Entry<String, String>> entrys = query.content().entrySet();
            Set<String> querySet = uri.getQueryParameterNames();
            // The first added separator is ? only when the base has no query parameters; otherwise
            // every pair is joined with &.
            boolean first = querySet == null || querySet.isEmpty();
            for (Map.Entry<String, String> entry : entrys) {
                String k = StringUtil.nvl(entry.getKey());
                String v = StringUtil.nvl(entry.getValue());
                if (StringUtil.isEmpty(k)) {
                    continue;
                }
                // parameters already present in the url are kept as they are
                if (contains(querySet, k)) {
                    continue;
                }

                if (first) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(k, CHARSET_UTF8));
                builder.append("=");
                builder.append(URLEncoder.encode(v, CHARSET_UTF8));
                first = false;
            }
            url = builder.toString();
        }
        return url;
    }

    /**
     * Returns false for an empty item or a missing or empty set, so nothing is skipped when the
     * base has no query.
     */
    private boolean contains(Set<String> set, String item) {
        return StringUtil.isEmpty(item) || set == null || set.isEmpty() ? false : set.contains(item);
    }

    private static class SingletonHolder {
        public static final HttpClient sInstance = new HttpClient();
    }
}
