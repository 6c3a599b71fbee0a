// Stand-in for the Weex engine's image quality (com.taobao.weex.dom.WXImageQuality), which is not
// served. The stand-in engine draws no images.
package com.taobao.weex.dom;

public enum WXImageQuality {
    LOW,
    NORMAL,
    HIGH
}
