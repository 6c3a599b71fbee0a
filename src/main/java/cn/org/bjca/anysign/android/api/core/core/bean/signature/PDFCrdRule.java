/*
 * Gson bean of a data object's document rule: a numeric format id and a template id string.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * Document rule of a data object: its format id (see ContextID) and, for XML and JSON, the
 * template.
 */
public class PDFCrdRule {
    @Expose
    public int DocFormat;
    @Expose
    public String DocStyleTid;
}
