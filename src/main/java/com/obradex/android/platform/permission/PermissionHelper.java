/*
 * Entry point for permission requests. requestPermission calls onGranted at once when every
 * permission is already held. Otherwise it stores the callback under a random transaction id and
 * starts PermissionActivity with that id and the config as JSON. PermissionActivity later calls
 * dispatchResult with the id and the final grant state, which removes the entry and calls
 * onGranted or onDenied. openPermissionSettings chooses a settings screen by device manufacturer,
 * trying vendor-specific intents first and falling back to the standard app details screen.
 */
package com.obradex.android.platform.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 权限请求辅助类
 */
public class PermissionHelper {
    private final String tag = "PermissionHelper";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization ensures that happens once.
     */
    private static class SingletonHolder {
        public static final PermissionHelper instance = new PermissionHelper();
    }

    /**
     * Maps transaction id to callback, held softly. A callback with no other strong reference may
     * be garbage-collected, and then no result is delivered for it.
     */
    private Map<String, SoftReference<PermissionCallback>> pendingCallbacks;

    private PermissionHelper() {
        pendingCallbacks = new ConcurrentHashMap<>();
    }

    public static PermissionHelper getInstance() {
        return PermissionHelper.SingletonHolder.instance;
    }

    /**
     * Returns whether some settings screen was started. The manufacturer checks run in order, each
     * only while result is still false, and match by substring of the lowercased name. For
     * example, on "HUAWEI" only the Huawei route runs before the app details fallback. An
     * exception anywhere also ends in the app details screen.
     */
    public boolean openPermissionSettings(Context context) {
        boolean result = false;

        try {
            String manufacturer = StringUtil.nvl(Build.MANUFACTURER).toLowerCase();

            if (manufacturer.contains("huawei")) {
                result = openHuaweiSettings(context);
            }
            if (!result && manufacturer.contains("xiaomi")) {
                result = openXiaomiSettings(context);
            }
            if (!result && manufacturer.contains("oppo")) {
                result = openOppoSettings(context);
            }
            if (!result && manufacturer.contains("vivo")) {
                result = openVivoSettings(context);
            }
            if (!result && manufacturer.contains("meizu")) {
                result = openMeizuSettings(context);
            }
            if (!result && manufacturer.contains("samsung")) {
                result = openSamsungSettings(context);
            }
            if (!result && manufacturer.contains("coolpad")) {
                result = openCoolpadSettings(context);
            }
            if (!result && manufacturer.contains("sony")) {
                result = openSonySettings(context);
            }
            if (!result && manufacturer.contains("lg")) {
                result = openLgSettings(context);
            }

            if (!result) {
                result = openAppDetailsSettings(context);
            }
        } catch (Exception e) {
            Log.w(tag, "forwardPermissionSetting", e);

            result = openAppDetailsSettings(context);
        }

        return result;
    }

    /**
     * Tries the standard app details screen first, and only if that fails starts the vendor's
     * permission manager component. Returns false only if that second launch throws.
     */
    private boolean openHuaweiSettings(Context context) {
        boolean result = true;
        try {
            if (!openAppDetailsSettings(context)) {
                // The intent's action is the app's own package name; the explicit component
                // decides which activity opens. The Sony and LG routes build their intents the
                // same way.
                Intent intent = new Intent(context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                intent.setComponent(comp);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.w(tag, "forwardHuaweiSetting", e);

            result = false;
        }
        return result;
    }

    /**
     * Starts the launcher activity of the given package; returns false when that package is not
     * installed.
     */
    private boolean openVivoSettings(Context context) {
        return launchPackageMainActivity(context, "com.bairenkeji.icaller");
    }

    private boolean openOppoSettings(Context context) {
        return launchPackageMainActivity(context, "com.coloros.safecenter");
    }

    private boolean openCoolpadSettings(Context context) {
        return launchPackageMainActivity(context, "com.yulong.android.security:remote");
    }

    /**
     * Returns true once startActivity returns, or false if it throws, for example when no activity
     * handles the action.
     */
    private boolean openMeizuSettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            Log.w(tag, "forwardMeizuSetting", e);
        }
        return result;
    }

    /**
     * Chooses the editor activity by MIUI version: "V6" or "V7" use one activity, "V8" or "V9"
     * another. Any other value, including null, starts nothing and returns false, so
     * openPermissionSettings moves on to later checks.
     */
    private boolean openXiaomiSettings(Context context) {
        boolean result = false;
        try {
            String version = getMiuiVersion();
            Intent intent;
            if ("V6".equals(version) || "V7".equals(version)) {
                intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
                result = true;
            } else if ("V8".equals(version) || "V9".equals(version)) {
                intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            Log.w(tag, "forwardXiaomiSetting", e);
        }
        return result;
    }

    /**
     * Runs the getprop command for the property and returns the first output line, or null if the
     * command fails or prints nothing. The reader is closed in both the try and finally blocks;
     * closing a BufferedReader a second time has no effect.
     */
    private String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            line = null;

            Log.w(tag, "getMiuiVersion", ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                Log.w(tag, "getMiuiVersion.close", ex);
            }
        }
        return line;
    }

    /**
     * Always false, which leaves Samsung devices to the later checks and the app details fallback.
     */
    private boolean openSamsungSettings(Context context) {
        return false;
    }

    private boolean openSonySettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(context.getPackageName());
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            Log.w(tag, "forwardSonySetting", e);
        }
        return result;
    }

    private boolean openLgSettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(context.getPackageName());
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            Log.w(tag, "forwardSonySetting", e);
        }
        return result;
    }

    /**
     * Opens the standard Android settings page for this app and is the final fallback of every
     * route. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context such as the
     * application context.
     */
    private boolean openAppDetailsSettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            Log.e(tag, "forwardSonySetting", e);
        }
        return result;
    }

    /**
     * Looks up the package, queries its launcher activities, logs each one, and starts the first.
     * Returns false when the package is missing or when starting the activity throws.
     */
    private boolean launchPackageMainActivity(Context context, String devicePackageName) {
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(devicePackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(tag, "forwardWithDevicePackageName", e);
        }
        if (packageInfo == null) {
            Log.w(tag, "packageInfo is null");
        } else {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            Log.e("PermissionPageManager", "resolveInfoList" + resolveInfoList.size());
            for (int i = 0; i < resolveInfoList.size(); i++) {
                Log.e("PermissionPageManager", resolveInfoList.get(i).activityInfo.packageName + resolveInfoList.get(i).activityInfo.name);
            }
            ResolveInfo resolveInfo = resolveInfoList.iterator().next();
            if (resolveInfo != null) {
                try {
                    String packageName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(packageName, className);
                    intent.setComponent(cn);
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    Log.w(tag, "forwardWithDevicePackageName", e);
                }
            }
        }
        return result;
    }

    /**
     * Does nothing, and calls no callback, when context or request is null. An empty permission
     * list counts as fully granted, so onGranted then runs synchronously. A null callback still
     * starts PermissionActivity, but nothing is stored to receive the result.
     */
    public void requestPermission(Context context, PermissionRequest request, PermissionCallback callback) {
        if (context != null && request != null) {
            boolean hasAll = hasAllPermissions(context, request.getConfig().getPermissions());
            if (hasAll) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                String transaction = UUID.randomUUID().toString();
                String permissionData = JsonUtil.parseJson(request.getConfig());
                if (callback != null) {
                    SoftReference<PermissionCallback> softReference = new SoftReference<>(callback);
                    pendingCallbacks.put(transaction, softReference);
                }
                Intent intent = new Intent();
                intent.setClass(context, PermissionActivity.class);
                intent.putExtra("KEY_TRANSACTION", transaction);
                intent.putExtra("KEY_PERMISSION_DATA", permissionData);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Removes the entry before calling back, so each transaction is answered at most once. An
     * empty id, an unknown id, or a collected callback results in no call.
     */
    protected void dispatchResult(String transactionId, boolean value) {
        if (!StringUtil.isEmpty(transactionId) && pendingCallbacks.containsKey(transactionId)) {
            SoftReference<PermissionCallback> softReference = pendingCallbacks.get(transactionId);
            pendingCallbacks.remove(transactionId);
            if (softReference != null) {
                PermissionCallback callback = softReference.get();
                softReference.clear();
                if (callback != null) {
                    if (value) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                }
            }
        }
    }

    /**
     * Returns true for a null or empty list, and stops at the first permission that is not
     * granted.
     */
    public boolean hasAllPermissions(Context context, List<PermissionType> permissionTypeList) {
        boolean result = true;
        if (permissionTypeList != null && !permissionTypeList.isEmpty()) {
            for (PermissionType permissionType : permissionTypeList) {
                boolean granted = ActivityCompat.checkSelfPermission(context, permissionType.getCode()) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
