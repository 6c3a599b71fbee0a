/*
 * Builds custom-layout toasts from one shared static instance. Each getToast call cancels the
 * previous toast, inflates a fresh text-only or icon layout and fills in the text, then tints and
 * sets the icon and picks the duration. The toast and its views are created from the application
 * context and kept in static fields, so cancelToast reaches only the most recent toast. show and
 * cancel discard any exception the platform throws.
 */
package com.obradex.android.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.android.widget.R;

public class MToast extends Toast {

    /**
     * Replaced on every getToast call, after initToast has cancelled the earlier instance.
     */
    private static MToast mMToast;
    private static LayoutInflater mLayoutInflater;
    private static View mView;
    private static AppCompatImageView mToastImg;
    private static TextView tvToastText;

    public MToast(Context context) {
        super(context);
    }

    /**
     * These overloads default to LENGTH_SHORT and ICON_TYPE_NONE and resolve string resources
     * before delegating to getToast.
     */
    public static MToast makeText(Context context, int strId) {
        return getToast(context, context.getString(strId), LENGTH_SHORT, MUToast.ICON_TYPE_NONE);
    }

    public static MToast makeText(Context context, CharSequence text) {
        return getToast(context, text, LENGTH_SHORT, MUToast.ICON_TYPE_NONE);
    }

    public static MToast makeText(Context context, int strId, String iconType) {
        return getToast(context, context.getString(strId), LENGTH_SHORT, iconType);
    }

    public static MToast makeText(Context context, CharSequence text, String iconType) {
        return getToast(context, text, LENGTH_SHORT, iconType);
    }

    public static MToast makeText(Context context, int strId, int duration) {
        return getToast(context, context.getString(strId), duration, MUToast.ICON_TYPE_NONE);
    }

    public static MToast makeText(Context context, CharSequence text, int duration) {
        return getToast(context, text, duration, MUToast.ICON_TYPE_NONE);
    }

    public static MToast makeText(Context context, int strId, int duration, String iconType) {
        return getToast(context, context.getString(strId), duration, iconType);
    }

    public static MToast makeText(Context context, CharSequence text, int duration, String iconType) {
        return getToast(context, text, duration, iconType);
    }

    /**
     * iconType must not be null, because a switch on a null String throws NullPointerException. A
     * value outside the three icon constants sets no icon.
     */
    public static MToast getToast(Context context, CharSequence text, int duration, String iconType) {
        initToast(context, text, iconType);
        switch (iconType) {
            case MUToast.ICON_TYPE_SUCCESS:
                VectorDrawableCompat successVectorDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_icon_toast_success_tip, null);
                // Each vector icon is tinted white and then set as the image view's background.
                successVectorDrawable.setTint(Color.WHITE);
                mToastImg.setBackgroundDrawable(successVectorDrawable);
                break;
            case MUToast.ICON_TYPE_FAILURE:
                VectorDrawableCompat failureVectorDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_icon_toast_failure_tip, null);
                failureVectorDrawable.setTint(Color.WHITE);
                mToastImg.setBackgroundDrawable(failureVectorDrawable);
                break;
            case MUToast.ICON_TYPE_WARNING:
                VectorDrawableCompat warningVectorDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_icon_toast_warning_tip, null);
                warningVectorDrawable.setTint(Color.WHITE);
                mToastImg.setBackgroundDrawable(warningVectorDrawable);
                break;
        }
        // Any duration other than LENGTH_LONG becomes short, so 5000 is shown as LENGTH_SHORT; the
        // values 0 and 1 match Toast's own constants.
        if (duration == MUToast.LENGTH_LONG) {
            mMToast.setDuration(MUToast.LENGTH_LONG);
        } else {
            mMToast.setDuration(MUToast.LENGTH_SHORT);
        }
        return mMToast;
    }

    private static void initToast(Context context, CharSequence text, String iconType) {
        try {
            cancelToast();//先取消上个Toast
            // Any exception in this block is ignored. The returned toast may then lack the custom
            // view.
            // The application context, so the static toast and views do not keep a screen alive.
            mMToast = new MToast(context.getApplicationContext());
            mLayoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only the icon layout rebinds mToastImg; for ICON_TYPE_NONE the field keeps an
            // earlier value, and getToast does not use it in that case.
            if (MUToast.ICON_TYPE_NONE.equals(iconType)) {
                mView = mLayoutInflater.inflate(R.layout.com_obradex_android_widget_toast_texttoast_layout, null);
            } else {
                mView = mLayoutInflater.inflate(R.layout.com_obradex_android_widget_toast_imgtoast_layout, null);
                mToastImg = (AppCompatImageView) mView.findViewById(R.id.iv_toast_img);
            }
            tvToastText = (TextView) mView.findViewById(R.id.tv_toast_text);
            tvToastText.setText(text);
            mMToast.setView(mView);
            // Centres the toast with no offset instead of using the platform's default position.
            mMToast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing until the first toast has been built.
     */
    public static void cancelToast() {
        if (mMToast != null) {
            mMToast.cancel();
        }
    }

    @Override
    public void cancel() {
        // Exceptions from the platform cancel, and from show below, are discarded, so callers
        // never see them.
        try {
            super.cancel();//取消toast
        } catch (Exception e) {

        }

    }

    @Override
    public void show() {
        try {
            super.show();//显示toast
        } catch (Exception e) {

        }
    }
}
