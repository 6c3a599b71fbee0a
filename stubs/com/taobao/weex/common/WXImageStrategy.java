// Stand-in for the Weex engine's image-loading options (com.taobao.weex.common.WXImageStrategy),
// which is not served. The stand-in engine draws no images, so it carries nothing.
package com.taobao.weex.common;

public class WXImageStrategy {
}
