/*
 * Drives the permission flow from PermissionHelper through PermissionActivity and its
 * PermissionDialog, using Robolectric's permission shadows. requestPermission either reports at
 * once when everything is granted or starts PermissionActivity, whose first resume asks the system
 * for the permissions. Each later resume checks the grants again and, with rationale on and some
 * permissions still missing, shows the dialog. Cancel reports denied; confirm opens the app's
 * system settings, and a resume after that reports granted once all are granted. The shared
 * callback appends to results, so each outcome and the number of reports can be checked as one
 * string.
 */
package com.obradex.android.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.obradex.android.platform.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Every callback appends one marker, so an empty string means no result yet and two markers
     * mean two reports.
     */
    private final StringBuilder results = new StringBuilder();
    private Application app;
    private Activity host;

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            results.append("granted;");
        }

        @Override
        public void onDenied() {
            results.append("denied;");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Three permissions with labels; the two storage permissions share one label, which the dialog
     * must list only once.
     */
    private PermissionRequest request() {
        PermissionRequest request = new PermissionRequest();
        request.setShowRationale(true);
        request.addPermission(new PermissionType(Manifest.permission.READ_PHONE_STATE, "电话"));
        request.addPermission(new PermissionType(Manifest.permission.READ_EXTERNAL_STORAGE, "存储"));
        request.addPermission(new PermissionType(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储"));
        return request;
    }

    /** Starts the request and the PermissionActivity it opens; the first resume asks the system. */
    private ActivityController<PermissionActivity> start() {
        // Nothing is granted yet, so the helper starts PermissionActivity on the host instead of
        // reporting.
        PermissionHelper.getInstance().requestPermission(host, request(), callback);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        // The permission request made on the first resume is read from the activity's shadow, and
        // the empty results below show nothing has been reported yet.
        assertTrue(Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals("", results.toString());
        return controller;
    }

    /** The system prompt pauses and resumes the screen; with permissions still missing the rationale dialog shows. */
    private PermissionDialog returnFromPrompt(ActivityController<PermissionActivity> controller) {
        // pause then resume replays what the system prompt does to the activity, and on resume the
        // grants are checked again.
        controller.pause().resume();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void allGrantedReportsAtOnceWithoutScreen() {
        // With every permission already granted, the helper answers synchronously and starts no
        // activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionHelper.getInstance().requestPermission(host, request(), callback);
        assertEquals("granted;", results.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void deniedThenCancelReportsDenied() {
        ActivityController<PermissionActivity> controller = start();
        // Granting the phone permission before the return leaves only the two storage permissions
        // missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionDialog dialog = returnFromPrompt(controller);

        // Only the missing permissions are listed, each name once; the subtitle names the app.
        assertEquals("- 存储", ((TextView) dialog.findViewById(R.id.txt_description)).getText().toString());
        String appName = app.getString(app.getApplicationInfo().labelRes);
        assertTrue(((TextView) dialog.findViewById(R.id.txt_sub_title)).getText().toString().contains(appName));

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals("denied;", results.toString());
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void confirmOpensSettingsThenGrantedThere() {
        ActivityController<PermissionActivity> controller = start();
        PermissionDialog dialog = returnFromPrompt(controller);
        // Nothing is granted, so both labels are listed one per line, in the order the permissions
        // were added, with the shared storage label once.
        assertEquals("- 电话\n- 存储", ((TextView) dialog.findViewById(R.id.txt_description)).getText().toString());

        // Confirm closes the dialog and starts the app's details page in system settings from the
        // application context, without reporting a result yet.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals("", results.toString());

        // Granted in the settings screen: coming back finishes the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Coming back from settings is another pause and resume; with everything granted the
        // callback fires and the screen finishes.
        controller.pause().resume();
        assertEquals("granted;", results.toString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backReportsOnceAndNoRationaleReportsAtOnce() {
        ActivityController<PermissionActivity> controller = start();
        // Back while the screen waits on the prompt reports denied straight away.
        controller.get().onBackPressed();
        assertEquals("denied;", results.toString());

        // Without rationale the return from the system prompt reports the result directly.
        PermissionRequest request = request();
        request.setShowRationale(false);
        PermissionHelper.getInstance().requestPermission(host, request, callback);
        ActivityController<PermissionActivity> second = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // The second screen is built from the next started Intent; on its return with nothing
        // granted and no rationale, it appends a second denied and finishes.
        second.pause().resume();
        // Exactly two markers also prove that the first screen's back press reported only once.
        assertEquals("denied;denied;", results.toString());
        assertTrue(second.get().isFinishing());
    }
}
