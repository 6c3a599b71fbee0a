/*
 * Loads images for Weex views through Glide. Each setImage call builds a request for the URL with
 * a placeholder drawable and an error drawable, keeps decoded resources in the disk cache, and
 * binds the request to the view. The quality and strategy arguments are not read.
 */
package com.obradex.android.container.weex;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageAdapter implements IWXImgLoaderAdapter {

    private final String TAG = "WeexImageAdapter";

    @Override
    public void setImage(String url, ImageView imageView, WXImageQuality quality, WXImageStrategy strategy) {
        try {
            // A missing view or context ends the call before Glide.with, which needs a context to
            // attach the request to.
            if (imageView == null || imageView.getContext() == null) return;
            RequestBuilder<Drawable> builder = Glide.with(imageView)
                    .load(url).placeholder(R.drawable.com_obradex_android_container_weex_placeholder_image)
                    .error(R.drawable.com_obradex_android_container_weex_broken_image);
            builder = builder.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            builder.into(imageView);
        } catch (Exception e) {
            // Any failure while building or starting the request is logged as a warning instead of
            // being thrown back to the Weex caller.
            Log.w(TAG, "setImage", e);
        }
    }
}
