/*
 * Displays a toast's view by adding it directly to the WindowManager and removing it after a fixed
 * delay, outside the system toast queue. The constructor takes the view built by MToast.getToast
 * and prepares centred, wrap-content window parameters that take no touches. show adds the view
 * and starts a Timer. When the Timer fires on its own thread, it posts a message to a Handler, and
 * handleMessage runs cancel to remove the view, stop the timer and clear all fields.
 */
package com.obradex.android.widget.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class UToast {

    private MToast mMToast;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams params;
    private View contentView;
    private Handler mHandler;
    private Timer mTimer;
    /**
     * Display time in milliseconds: 2000 for LENGTH_SHORT and 3500 for any other duration, so
     * passing 5000 gives 3500.
     */
    private int mTime = 2000;
    /**
     * Set only by show, so cancel cancels the wrapped MToast only after the toast has been shown.
     */
    private Toast mToast;

    public UToast(Context context, CharSequence text, int duration, String iconType) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getToast shares MToast's static instance, so this call also cancels any toast MToast was
        // holding.
        mMToast = MToast.getToast(context, text, duration, iconType);
        mTime = duration == MUToast.LENGTH_SHORT ? 2000 : 3500;
        contentView = mMToast.getView();
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = -1;
        // Not touchable and not focusable, so touches and key input reach the windows underneath;
        // the screen stays on while the toast is shown.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        // new Handler() binds to the looper of the constructing thread, so that thread must have
        // one. Each toast has its own handler, view and timer, so it removes only its own view.
        if (mHandler == null) {
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    cancel();
                }
            };
        }
    }

    /**
     * These overloads default to LENGTH_SHORT and ICON_TYPE_NONE and resolve string resources
     * before constructing.
     */
    public static UToast makeText(Context context, int strId) {
        return new UToast(context, context.getString(strId), MUToast.LENGTH_SHORT, MUToast.ICON_TYPE_NONE);
    }

    public static UToast makeText(Context context, CharSequence text) {
        return new UToast(context, text, MUToast.LENGTH_SHORT, MUToast.ICON_TYPE_NONE);
    }

    public static UToast makeText(Context context, int strId, String iconType) {
        return new UToast(context, context.getString(strId), MUToast.LENGTH_SHORT, iconType);
    }

    public static UToast makeText(Context context, CharSequence text, String iconType ) {
        return new UToast(context, text, MUToast.LENGTH_SHORT, iconType);
    }

    public static UToast makeText(Context context, int strId, int duration) {
        return new UToast(context, context.getString(strId), duration, MUToast.ICON_TYPE_NONE);
    }

    public static UToast makeText(Context context, CharSequence text, int duration) {
        return new UToast(context, text, duration, MUToast.ICON_TYPE_NONE);
    }

    public static UToast makeText(Context context, int strId, int duration, String iconType) {
        return new UToast(context, context.getString(strId), duration, iconType);
    }

    public static UToast makeText(Context context, CharSequence text, int duration, String iconType) {
        return new UToast(context, text, duration, iconType);
    }

    public void show() {
        mToast = mMToast;
        mWindowManager.addView(contentView, params);
        // Recreated here because cancel sets the handler to null.
        if (mHandler == null) {
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    cancel();
                }
            };
        }
        mTimer = new Timer();
        // The TimerTask runs on the Timer's background thread, so it only sends a message, and
        // cancel then runs on the handler's thread. The null check covers a cancel that has
        // already cleared the handler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, mTime);
    }

    public void cancel() {
        try {
            // removeView throws IllegalArgumentException for a view that is not attached, for
            // example on cancel before show or on a second cancel; that case is ignored.
            if (mWindowManager != null) {
                mWindowManager.removeView(contentView);
            }
        } catch (IllegalArgumentException e) {
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // Clears this toast's state. This instance cannot be shown again afterwards.
        mTimer = null;
        mMToast = null;
        mToast = null;
        contentView = null;
        mHandler = null;
    }

    public void setText(CharSequence s) {
        // Delegates to the wrapped MToast; after cancel has cleared mMToast, this throws
        // NullPointerException.
        mMToast.setText(s);
    }
}
