// Stand-in for the Weex engine's script callback (com.taobao.weex.bridge.JSCallback), which is not
// served: a module answers a page's call through it.
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Answers once; the callback is used up. */
    void invoke(Object data);

    /** Answers and stays usable for later answers. */
    void invokeAndKeepAlive(Object data);
}
