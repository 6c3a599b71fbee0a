/*
 * Carries one request's settings from HttpProcessor to HttpClient, holding the processor's query,
 * header and body objects by reference. HttpClient builds the address from the URL and query and
 * hands the header to OkHttp. It picks the POST body encoding from content type and charset, and
 * configures a fresh OkHttpClient from the timeouts. Method and content type must be non-null
 * before sending, because HttpClient switches on both (content type only for POST).
 */
package com.obradex.mobile.android.network.http;

public class HttpRequest {
    private String mUrl;
    private HttpMethod mMethod;
    private HttpQuery mQuery;
    private HttpHeader mHeader;
    private RequestBody mBody;
    private ContentType mContentType;
    private String mCharset;

    /**
     * Seconds; HttpProcessor sets each to 10 unless changed.
     */
    private long mWriteTimeout;
    private long mReadTimeout;
    private long mConnectTimeout;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public void setMethod(HttpMethod method) {
        this.mMethod = method;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public void setContentType(ContentType contentType) {
        this.mContentType = contentType;
    }

    public HttpQuery getQuery() {
        return mQuery;
    }

    public void setQuery(HttpQuery query) {
        this.mQuery = query;
    }

    public HttpHeader getHeader() {
        return mHeader;
    }

    public void setHeader(HttpHeader header) {
        this.mHeader = header;
    }

    public RequestBody getBody() {
        return mBody;
    }

    public void setBody(RequestBody body) {
        this.mBody = body;
    }

    public long getWriteTimeout() {
        return mWriteTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.mWriteTimeout = writeTimeout;
    }

    public long getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        this.mCharset = charset;
    }
}
