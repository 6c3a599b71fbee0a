/*
 * ImageSpan with a mutable slot number; the delete button lowers it for later slots, so tags keep
 * matching positions in the stroke list.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * The image of one handwritten character in an input row; tag is its slot in the name.
 */
public class BJCAAnySignTaggedImageSpan extends ImageSpan {

    public int tag;

    public BJCAAnySignTaggedImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
