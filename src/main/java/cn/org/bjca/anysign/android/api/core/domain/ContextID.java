/*
 * Integer ids of the four template formats, numbered consecutively so that a range check can test
 * them.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Ids of the original-content types (the template formats).
 */
public class ContextID {
    public static final int CONTENT_TYPE_XML = 10;
    public static final int CONTENT_TYPE_HTML = 11;
    public static final int CONTENT_TYPE_PDF = 12;
    public static final int CONTENT_TYPE_JSON = 13;

    /**
     * True for the four template formats, 10 to 13.
     */
    public static boolean isTemplateTypeID(int id) {
        // This relies on the ids being consecutive: 12 gives true, while 9 and 14 give false.
        return id >= CONTENT_TYPE_XML && id <= CONTENT_TYPE_JSON;
    }
}
