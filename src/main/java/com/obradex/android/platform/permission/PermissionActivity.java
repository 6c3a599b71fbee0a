/*
 * Runs one permission request started by PermissionHelper.requestPermission. It reads a
 * transaction id and a JSON PermissionConfig from the launching intent, asks the system for any
 * missing permissions, and reports the outcome through PermissionHelper.dispatchResult before
 * finishing. Every decision is made in onResume, which runs on first show, again after the system
 * prompt closes, and again on return from a settings screen. The permissionRequested flag
 * separates the first pass, which prompts the system, from later passes. Those later passes either
 * show the custom PermissionDialog, when showRationale is set, or finish with the current grant
 * state.
 */
package com.obradex.android.platform.permission;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.obradex.android.platform.R;
import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 权限请求界面
 */
@NBSInstrumented
public class PermissionActivity extends AppCompatActivity {
    private final String tag = "PermissionActivity";

    /**
     * Request code passed to ActivityCompat.requestPermissions. onRequestPermissionsResult never
     * reads it, because the outcome is re-checked in onResume.
     */
    private final int requestCode = 1;

    private String transactionId;

    private PermissionConfig permissionConfig;

    private PermissionDialog dialog;

    /**
     * True only until askPermissions runs, so the system prompt appears once per activity instance
     * and later resumes go to the dialog or finish instead.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The NBS calls bracket each lifecycle method at its start and end; the permission logic
        // sits between them.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        permissionRequested = true;

        // Same extra key that PermissionHelper.requestPermission fills. It selects which pending
        // callback receives the result.
        transactionId = getIntent().getStringExtra("KEY_TRANSACTION");
        permissionConfig = JsonUtil.parseBean(getIntent().getStringExtra("KEY_PERMISSION_DATA"), PermissionConfig.class);

        Log.d(tag, "onCreate");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // Example: CAMERA is still denied after the system prompt. The second resume then sees
        // permissionRequested as false, so with showRationale true the dialog opens, and otherwise
        // the request ends as denied.
        if (hasAllPermissions()) {
            notifyResultAndFinish();
        } else if (permissionRequested) {
            askPermissions();
        } else if (permissionConfig.isShowRationale()) {
            showPermissionDialog();
        } else {
            notifyResultAndFinish();
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Requests only the permissions not yet granted. If all are granted by now, it finishes at
     * once and reports the result.
     */
    private void askPermissions() {
        // Cleared before requesting, so the resume that follows the system prompt does not prompt
        // again.
        permissionRequested = false;

        List<PermissionType> permissionDenied = new ArrayList<>();
        for (PermissionType permissionType : permissionConfig.getPermissions()) {
            boolean granted = ActivityCompat.checkSelfPermission(this, permissionType.getCode()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                permissionDenied.add(permissionType);
            }
        }

        if (permissionDenied.isEmpty()) {
            notifyResultAndFinish();
        } else {
            String[] permissions = new String[permissionDenied.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = permissionDenied.get(i).getCode();
            }

            // 向系统申请未授予的权限
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Ignores the system's answer. The next onResume re-checks grants with hasAllPermissions and
     * decides from that.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Builds the dialog once and reuses it on later resumes, so the config texts and the generated
     * description are fixed at first display. Empty title, cancel and confirm texts keep the
     * layout defaults. An empty subtitle falls back to an app-name string, and an empty
     * description falls back to buildPermissionDescription.
     */
    private void showPermissionDialog() {
        if (dialog == null) {
            dialog = new PermissionDialog(this);
            dialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Cancel ends the request, sending whatever hasAllPermissions returns at that
                    // moment.
                    dismissPermissionDialog();
                    notifyResultAndFinish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The dialog stays open if no settings screen could be started. After the user
                    // returns from settings, onResume either finishes or shows the same dialog
                    // again.
                    if (forwardToSettings()) {
                        dismissPermissionDialog();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (StringUtil.isNotEmpty(permissionConfig.getTitle())) {
                dialog.setTitleText(permissionConfig.getTitle());
            }
            if (StringUtil.isNotEmpty(permissionConfig.getSubTitle())) {
                dialog.setSubTitleText(permissionConfig.getSubTitle());
            } else {
                dialog.setSubTitleText(getString(R.string.com_obradex_android_platform_permission_dialog_sub_title, getAppName()));
            }
            if (StringUtil.isNotEmpty(permissionConfig.getDescription())) {
                dialog.setDescriptionText(permissionConfig.getDescription());
            } else {
                String description = buildPermissionDescription();
                dialog.setDescriptionText(description);
            }
            if (StringUtil.isNotEmpty(permissionConfig.getCancelText())) {
                dialog.setCancelText(permissionConfig.getCancelText());
            }
            if (StringUtil.isNotEmpty(permissionConfig.getConfirmText())) {
                dialog.setConfirmText(permissionConfig.getConfirmText());
            }
        }
        dialog.show();
    }

    private void dismissPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean hasAllPermissions() {
        return PermissionHelper.getInstance().hasAllPermissions(this, permissionConfig.getPermissions());
    }

    private boolean forwardToSettings() {
        return PermissionHelper.getInstance().openPermissionSettings(this.getApplicationContext());
    }

    /**
     * Sends the current grant state, not the system prompt's answer. PermissionHelper removes the
     * callback on the first dispatch, so a repeat call for the same transaction reaches no
     * callback.
     */
    private void notifyResultAndFinish() {
        PermissionHelper.getInstance().dispatchResult(transactionId, hasAllPermissions());

        finish();
    }

    @Override
    public void onBackPressed() {
        // Reports the result before the default back handling finishes the activity.
        notifyResultAndFinish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Lists only denied permissions that have a non-empty name, one per line, skipping repeated
     * names. For example, denied types named "Camera", "Camera" and "Microphone" give "- Camera\n-
     * Microphone". Returns "" when nothing qualifies.
     */
    private String buildPermissionDescription() {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> permissionNameList = new ArrayList<>();
        List<PermissionType> permissionTypeList = permissionConfig.getPermissions();
        for (PermissionType permissionType : permissionTypeList) {
            // 仅仅显示未被授予的权限
            boolean granted = ActivityCompat.checkSelfPermission(this, permissionType.getCode()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                if (StringUtil.isNotEmpty(permissionType.getName()) && !permissionNameList.contains(permissionType.getName())) {
                    permissionNameList.add(permissionType.getName());
                }
            }
        }
        Iterator<String> iterator = permissionNameList.iterator();
        while (iterator.hasNext()) {
            String permissionName = iterator.next();
            stringBuilder.append("-").append(" ").append(permissionName);
            // Adds a newline only between items, so there is no trailing line break.
            if (iterator.hasNext()) {
                stringBuilder.append("\n");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Reads the app label from its string resource. A label with no resource id (labelRes 0), or
     * any other lookup failure, is logged and yields "".
     */
    private String getAppName() {
        String applicationName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            applicationName = getResources().getString(stringId);
        } catch (Exception ex) {
            Log.w(tag, "getAppName", ex);
        }
        return applicationName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
