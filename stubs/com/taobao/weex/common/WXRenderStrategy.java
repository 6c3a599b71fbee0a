// Stand-in for the Weex engine's render strategy (com.taobao.weex.common.WXRenderStrategy), which is
// not served. The stand-in engine renders every page the same way.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
