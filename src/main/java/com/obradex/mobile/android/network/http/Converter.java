/*
 * Maps media-type strings onto ContentType constants so the response and request code can work
 * with the enum. The one-string form compares against each constant's value(). The two-part form
 * joins a type and subtype with a slash and delegates to it. Unrecognized input yields null rather
 * than an exception, and callers treat null as unsupported.
 */
package com.obradex.mobile.android.network.http;

import com.obradex.android.toolkit.utility.StringUtil;

public class Converter {
    /**
     * Matching uses equals, so it is case-sensitive. Any string that differs from every value(),
     * including by appended parameters, misses every branch and returns null, as does a null
     * argument.
     */
    public static ContentType convertContentType(String contentTypeString) {
        ContentType contentType = null;
        if (ContentType.APPLICATION_FORM_URLENCODED.value().equals(contentTypeString)) {
            contentType = ContentType.APPLICATION_FORM_URLENCODED;

        } else if (ContentType.TEXT_PLAIN.value().equals(contentTypeString)) {
            contentType = ContentType.TEXT_PLAIN;
        } else if (ContentType.MULTIPART_FORM_DATA.value().equals(contentTypeString)) {
            contentType = ContentType.MULTIPART_FORM_DATA;

        } else if (ContentType.APPLICATION_JSON.value().equals(contentTypeString)) {
            contentType = ContentType.APPLICATION_JSON;

        } else if (ContentType.APPLICATION_XML.value().equals(contentTypeString)) {
            contentType = ContentType.APPLICATION_XML;

        } else if (ContentType.APPLICATION_JAVASCRIPT.value().equals(contentTypeString)) {
            contentType = ContentType.APPLICATION_JAVASCRIPT;

        } else if (ContentType.TEXT_XML.value().equals(contentTypeString)) {
            contentType = ContentType.TEXT_XML;

        } else if (ContentType.TEXT_HTML.value().equals(contentTypeString)) {
            contentType = ContentType.TEXT_HTML;
        }
        return contentType;
    }

    public static ContentType convertContentType(String type, String subtype) {
        ContentType contentType = null;
        // Example: "application" and "json" become "application/json". When only one part is
        // non-empty it is looked up alone. When both are empty no branch runs and null is
        // returned.
        if (StringUtil.isNotEmpty(type) && StringUtil.isNotEmpty(subtype)) {
            contentType = convertContentType(type + "/" + subtype);

        } else if (StringUtil.isEmpty(type) && StringUtil.isNotEmpty(subtype)) {
            contentType = convertContentType(subtype);

        } else if (StringUtil.isNotEmpty(type) && StringUtil.isEmpty(subtype)) {
            contentType = convertContentType(type);
        }
        return contentType;
    }
}
