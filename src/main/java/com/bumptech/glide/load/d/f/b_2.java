/*
 * Turns a Bitmap resource into a BitmapDrawable resource for the Resources supplied at
 * construction, as an e_2 transcoder. The conversion is handed to m.a, and the options argument is
 * never read.
 */
package com.bumptech.glide.load.d.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.d.a.m;
import com.bumptech.glide.util.i;

/**
 * Converts {@link Bitmap}s into {@link BitmapDrawable}s using an underlying {@link Resources} object.
 */
public class b_2 implements e_2<Bitmap, BitmapDrawable> {
  private final Resources a;

  public b_2(@NonNull Resources resources) {
    this.a = i.a(resources);
  }

  @Nullable
  @Override
  public v<BitmapDrawable> a(@NonNull v<Bitmap> toTranscode,
      @NonNull com.bumptech.glide.load.i options) {
    return m.a(a, toTranscode);
  }
}
