/*
 * Static helpers that switch an activity's status bar between normal, immersive and hidden modes
 * and between dark and light icon styles, and switch the window between translucent and opaque.
 * Each one changes window flags or the decor view's system UI flags, and keeps the other bits of
 * the flag set. The style methods touch only the light-status-bar bit, and the mode methods touch
 * the fullscreen window flag and the layout bits. getStatusBarHeight supplies the height that
 * callers use to push content below an immersive bar.
 */
package com.obradex.android.container.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 状态条工具：状态条的模式（正常、沉浸、隐藏）、风格（深色、浅色文字）以及窗口的透明与不透明。
 */
public class StatusBarHelper {

    private static final String TAG = "StatusBarHelper";

    /**
     * Dark icons and text on the bar, for light pages. Before API 23 the bar keeps light icons.
     */
    public static void setDarkStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR keeps every other visibility flag, such as the layout bits set by the mode
            // methods, and adds only this one.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Light icons and text on the bar, for dark pages.
     */
    public static void setLightStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // AND with the complement clears only this bit and leaves the rest as they are.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The bar shows and the content starts below it.
     */
    public static void setNormalMode(Activity activity) {
        Window window = activity.getWindow();
        // Clears the window flag that setHiddenMode sets.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        // Removing both layout bits set by setImmersiveMode makes the content start below the bar
        // again.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }

    /**
     * The content runs under a transparent bar; the containers hand the bar's height to the page
     * as its top inset.
     */
    public static void setImmersiveMode(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with the translucent flag cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both changes come before the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // These layout bits let the content extend under the bar while the insets stay stable.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Before API 21 the translucent status flag lays the content under a semi-transparent
            // bar instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * No bar: the content fills the screen.
     */
    public static void setHiddenMode(Activity activity) {
        // The system UI flags are left as they are, so a later setNormalMode or setImmersiveMode
        // clears this flag itself.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The window shows what lies below it. The activity's theme must be translucent
     * (windowIsTranslucent) for this to take effect.
     */
    public static void setTranslucent(Activity activity) {
        convert(activity, true);
    }

    /**
     * The window no longer shows what lies below it.
     */
    public static void setOpaque(Activity activity) {
        convert(activity, false);
    }

    /**
     * Uses the public Activity.setTranslucent on API 30 and up, and otherwise calls hidden
     * Activity methods by reflection; any failure is logged and the window keeps its current
     * state.
     */
    private static void convert(Activity activity, boolean translucent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(translucent);
            } else if (translucent) {
                // Before API 30 the conversion is not public: convertToTranslucent(listener, options).
                for (Method method : Activity.class.getDeclaredMethods()) {
                    // The method is found by name because its parameter types are not public, so
                    // getDeclaredMethod cannot name them.
                    if (method.getName().equals("convertToTranslucent")) {
                        method.setAccessible(true);
                        // An Object array of the method's arity holds only nulls, so a
                        // two-parameter method is called with two null arguments.
                        method.invoke(activity, new Object[method.getParameterTypes().length]);
                        break;
                    }
                }
            } else {
                // This one takes no parameters, so it can be looked up directly; if it is missing,
                // the NoSuchMethodException ends up in the catch below.
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            }
        } catch (Exception e) {
            // Lookup, access and invocation failures all end here, and nothing is rethrown.
            Log.w(TAG, "convert translucent=" + translucent, e);
        }
    }

    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's dimension by name at run time; getIdentifier returns 0 when the
        // resource does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The value is in pixels for the current display density.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
