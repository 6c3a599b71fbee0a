/*
 * Names the media types the client uses, each constant carrying its exact header string.
 */
package com.obradex.mobile.android.network.http;

/**
 * Content types the client sends and recognises; value() is the "type/subtype" form.
 */
public enum ContentType {
    APPLICATION_FORM_URLENCODED("application/x-www-form-urlencoded"),
    TEXT_PLAIN("text/plain"),
    MULTIPART_FORM_DATA("multipart/form-data"),
    APPLICATION_JSON("application/json"),
    APPLICATION_XML("application/xml"),
    APPLICATION_JAVASCRIPT("application/javascript"),
    TEXT_XML("text/xml"),
    TEXT_HTML("text/html");

    private final String mValue;

    ContentType(String value) {
        this.mValue = value;
    }

    /**
     * Returns the bare type with no parameters such as a charset.
     */
    public String value() {
        return mValue;
    }
}
