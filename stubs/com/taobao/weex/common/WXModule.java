// Stand-in for the Weex engine's module base class (com.taobao.weex.common.WXModule), which is not
// served. An instance of a registered module belongs to one page (mWXSDKInstance), which passes it
// its activity's results and destruction.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {

    /** The page this module object serves; set by the engine when it creates the module. */
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }
}
