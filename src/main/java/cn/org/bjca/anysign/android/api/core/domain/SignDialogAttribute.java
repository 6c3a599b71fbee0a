/*
 * Loads the six button images from the app's resources once, in the constructor, and returns the
 * same Drawable objects on every call. So one attribute given to several views hands them the very
 * same Drawables. CommentInputView uses the normal confirm, cancel and delete images as button
 * backgrounds.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obradex.caac.fatc.R;

/**
 * 批注界面的外观: the images of its confirm, cancel and delete buttons, each normal and pressed.
 */
public class SignDialogAttribute {

    private final Drawable ok;
    private final Drawable okPressed;
    private final Drawable cancel;
    private final Drawable cancelPressed;
    private final Drawable delete;
    private final Drawable deletePressed;

    public SignDialogAttribute(Context context) {
        // Context.getDrawable needs API level 21 or later, and a missing resource throws during
        // construction.
        ok = context.getDrawable(R.drawable.bjca_comment_ok);
        okPressed = context.getDrawable(R.drawable.bjca_comment_ok_pressed);
        cancel = context.getDrawable(R.drawable.bjca_comment_cancel);
        cancelPressed = context.getDrawable(R.drawable.bjca_comment_cancel_pressed);
        delete = context.getDrawable(R.drawable.bjca_comment_delete);
        deletePressed = context.getDrawable(R.drawable.bjca_comment_delete_pressed);
    }

    public Drawable getOK() {
        return ok;
    }

    public Drawable getOKP() {
        return okPressed;
    }

    public Drawable getCancel() {
        return cancel;
    }

    public Drawable getCancelP() {
        return cancelPressed;
    }

    public Drawable getDelete() {
        return delete;
    }

    public Drawable getDeleteP() {
        return deletePressed;
    }
}
