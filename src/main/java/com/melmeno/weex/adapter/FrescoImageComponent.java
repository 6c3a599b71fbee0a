/*
 * Weex image component whose host view is a FrescoImageView stretched to fill its bounds. The
 * view's hierarchy is set up from the EmasWeex application resources and the default_img_bg
 * drawable. Border radius properties are also stored on the host view before WXImage handles them
 * as usual.
 */
package com.melmeno.weex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.melmeno.weex.EmasWeex;
import com.melmeno.weex.R;
import com.facebook.drawee.d.o;
import com.facebook.drawee.e.b_2;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

public class FrescoImageComponent extends WXImage {

    public FrescoImageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        FrescoImageView imageView = new FrescoImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Resources come from the EmasWeex singleton's context, not the context parameter. The
        // default_img_bg drawable is passed to two of the builder calls.
        imageView.setHierarchy(new b_2(EmasWeex.getInstance().getContext().getResources())
                .e(o.b_2.a)
                .b(R.drawable.default_img_bg, o.b_2.a)
                .a(R.drawable.default_img_bg, o.b_2.a)
                .s());
        return imageView;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "borderRadius":
            case "borderTopLeftRadius":
            case "borderTopRightRadius":
            case "borderBottomRightRadius":
            case "borderBottomLeftRadius":
                // Before the host view exists, the radius is not stored as a tag. With no break,
                // every case falls through to the super call, so WXImage still applies the
                // property.
                ImageView target = getHostView();
                if (target != null) {
                    target.setTag(R.id.border_radius, param);
                }
        }
        return super.setProperty(key, param);
    }
}
