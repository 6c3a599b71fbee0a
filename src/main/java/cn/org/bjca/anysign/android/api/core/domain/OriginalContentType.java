/*
 * Enum of the four original-content formats, declared in ContextID's numeric order.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 原文类型: XML 10, HTML 11, PDF 12, JSON 13 (see ContextID).
 */
public enum OriginalContentType {
    CONTENT_TYPE_XML,
    CONTENT_TYPE_HTML,
    CONTENT_TYPE_PDF,
    CONTENT_TYPE_JSON
}
