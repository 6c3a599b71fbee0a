/*
 * A data binding adapter so layouts can set a Bitmap straight into an ImageView.
 */
package com.obradex.caac.fatc.activity.adapter;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Binds a Bitmap to an ImageView's android:src. A null bitmap clears the image.
 */
public class ImageViewAttrAdapter {

    @BindingAdapter("android:src")
    public static void setSrc(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
