/*
 * Shows a toast through one of two paths chosen on each call: a system Toast built by MToast, or a
 * UToast that adds the same view straight to the WindowManager. The window path is used only when
 * a non-Application context reports notifications disabled. The last toast is held in one static
 * field, so each new showText cancels the toast before it. Callers use the static showText
 * overloads; an instance only builds and shows one toast.
 */
package com.obradex.android.widget.toast;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MUToast {

    /**
     * These match Toast.LENGTH_SHORT and LENGTH_LONG. checkNotification also reuses them as a
     * two-state flag, where LENGTH_LONG means notifications are off.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private static Object mToast;

    /**
     * MToast compares these as strings; ICON_TYPE_NONE selects the text-only layout.
     */
    public static final String ICON_TYPE_NONE = "0";
    public static final String ICON_TYPE_SUCCESS = "1";
    public static final String ICON_TYPE_FAILURE = "2";
    public static final String ICON_TYPE_WARNING = "3";

    private static int checkNotification = MUToast.LENGTH_SHORT;

    private MUToast(Context context, CharSequence text, int duration, String iconType) {
        if (mToast != null) {
            cancel();
        }
        // An Application context skips the notification check and always takes the MToast path.
        if (context instanceof Application) {
            checkNotification = MUToast.LENGTH_SHORT;
        } else {
            // For example, an Activity context with notifications disabled sets LENGTH_LONG and
            // gets a UToast; with notifications enabled it gets an MToast.
            checkNotification = isNotificationEnabled(context) ? MUToast.LENGTH_SHORT : MUToast.LENGTH_LONG;
        }
        if (checkNotification == MUToast.LENGTH_LONG) {
            mToast = new UToast(context, text, duration, iconType);
        } else {
            mToast = MToast.getToast(context, text, duration, iconType);
        }
    }

    /**
     * These overloads default to LENGTH_SHORT and ICON_TYPE_NONE, resolve string resources, and
     * show at once.
     */
    public static void showText(Context context, int strId) {
        new MUToast(context, context.getString(strId), MUToast.LENGTH_SHORT, ICON_TYPE_NONE).show();
    }

    public static void showText(Context context, CharSequence text) {
        new MUToast(context, text, MUToast.LENGTH_SHORT, ICON_TYPE_NONE).show();
    }

    public static void showText(Context context, int strId, String iconType) {
        new MUToast(context, context.getString(strId), MUToast.LENGTH_SHORT, iconType).show();
    }

    public static void showText(Context context, CharSequence text, String iconType) {
        new MUToast(context, text, MUToast.LENGTH_SHORT, iconType).show();
    }

    public static void showText(Context context, int strId, int duration) {
        new MUToast(context, context.getString(strId), duration, ICON_TYPE_NONE).show();
    }

    public static void showText(Context context, CharSequence text, int duration) {
        new MUToast(context, text, duration, ICON_TYPE_NONE).show();
    }

    public static void showText(Context context, int strId, int duration, String iconType) {
        new MUToast(context, context.getString(strId), duration, iconType).show();
    }

    public static void showText(Context context, CharSequence text, int duration, String iconType) {
        new MUToast(context, text, duration, iconType).show();
    }

    public void show() {
        if (mToast != null) {
            // UToast is tested first; MToast extends Toast, so the system path goes through the
            // second branch.
            if (mToast instanceof UToast) {
                ((UToast) mToast).show();
            } else if (mToast instanceof Toast) {
                ((Toast) mToast).show();
            }
        }
    }

    public void cancel() {
        if (mToast != null) {
            if (mToast instanceof UToast) {
                ((UToast) mToast).cancel();
            } else if (mToast instanceof Toast) {
                ((Toast) mToast).cancel();
            }
        }
    }

    private final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Returns true whenever the state cannot be read: below KitKat, or when any reflective step
     * fails between KitKat and Nougat.
     */
    private boolean isNotificationEnabled(Context context) {
        boolean isNotificationEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            isNotificationEnabled = manager.areNotificationsEnabled();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String mPkg = context.getApplicationContext().getPackageName();
                int mUid = appInfo.uid;
                try {
                    // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name through
                    // reflection; the check passes only when the result equals MODE_ALLOWED for
                    // this uid and package.
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    isNotificationEnabled = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, mUid, mPkg) == AppOpsManager.MODE_ALLOWED);
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    return true;
                }
            }
        }
        return isNotificationEnabled;
    }

}
