// Stand-in for the Weex engine's image loader hook (com.taobao.weex.adapter.IWXImgLoaderAdapter),
// which is not served: the app implements it to load a page's images into image views.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {

    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
