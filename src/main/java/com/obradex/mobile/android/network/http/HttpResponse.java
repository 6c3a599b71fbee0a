/*
 * Result that HttpClient fills after a request: success flag and status code from OkHttp, body
 * text, and content type and charset when the response header declares them.
 */
package com.obradex.mobile.android.network.http;

public class HttpResponse {
    private boolean mSuccessful;
    private int mStatus;
    private ResponseBody mBody;
    private ContentType mContentType;
    private String mCharset;

    /**
     * The body exists from construction, so getBody() never returns null, even when the response
     * had no body.
     */
    public HttpResponse() {
        mBody = new ResponseBody();
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public void setSuccessful(boolean successful) {
        this.mSuccessful = successful;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public ResponseBody getBody() {
        return mBody;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public String getContentTypeString() {
        // Empty when the response declared no type or Converter did not recognize it.
        return mContentType == null ? "" : mContentType.value();
    }

    public void setContentType(ContentType contentType) {
        this.mContentType = contentType;
    }

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        this.mCharset = charset;
    }
}
