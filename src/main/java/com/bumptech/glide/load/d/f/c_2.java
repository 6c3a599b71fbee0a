package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.i;

/**
 * Converts the underlying {@link Drawable} into {@code byte[]}, using one transcoder for
 * {@link BitmapDrawable}s and another one for GIF drawables.
 */
public final class c_2 implements e_2<Drawable, byte[]> {
  /**
   * The pool is only used when wrapping a BitmapDrawable's bitmap for the bitmap transcoder.
   */
  private final com.bumptech.glide.load.b.a.e_2 a;
  private final e_2<Bitmap, byte[]> b;
  private final e_2<com.bumptech.glide.load.d.e.c_2, byte[]> c;

  public c_2(
      @NonNull com.bumptech.glide.load.b.a.e_2 bitmapPool,
      @NonNull e_2<Bitmap, byte[]> bitmapTranscoder,
      @NonNull e_2<com.bumptech.glide.load.d.e.c_2, byte[]> gifTranscoder) {
    this.a = bitmapPool;
    this.b = bitmapTranscoder;
    this.c = gifTranscoder;
  }

  @Nullable
  @Override
  public v<byte[]> a(@NonNull v<Drawable> resource, @NonNull i options) {
    Drawable drawable = resource.d();
    // Only BitmapDrawable and the GIF drawable type are converted; any other drawable yields null,
    // so callers must accept a null result.
    if (drawable instanceof BitmapDrawable) {
      v<Bitmap> bitmapResource =
          com.bumptech.glide.load.d.a.d_2.a(((BitmapDrawable) drawable).getBitmap(), a);
      return b.a(bitmapResource, options);
    } else if (drawable instanceof com.bumptech.glide.load.d.e.c_2) {
      return c.a(a(resource), options);
    } else {
      return null;
    }
  }

  /**
   * Retypes the same resource object without copying; erasure leaves the cast unchecked, so it
   * relies on the caller's instanceof test.
   */
  @NonNull
  private static v<com.bumptech.glide.load.d.e.c_2> a(@NonNull v<Drawable> drawable) {
    // The caller has already checked that the drawable is a GIF drawable, so the resource holds one.
    @SuppressWarnings("unchecked")
    v<com.bumptech.glide.load.d.e.c_2> result = (v<com.bumptech.glide.load.d.e.c_2>) ((v<?>) drawable);
    return result;
  }
}
