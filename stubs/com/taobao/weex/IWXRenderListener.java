// Stand-in for the Weex engine's render listener (com.taobao.weex.IWXRenderListener), which is not
// served: WXSDKInstance reports a page's view, its render result and its errors through it.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {

    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
