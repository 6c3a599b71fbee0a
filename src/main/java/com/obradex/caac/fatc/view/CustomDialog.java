/*
 * Exists so dialogs can be built with a chosen theme resource.
 */
package com.obradex.caac.fatc.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog with the given theme; the caller sets its content view.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
