/*
 * Walks the app from its launch screen to the main page under Robolectric, capturing each screen
 * and any newly shown dialog as numbered PNG files. The loop in start takes the next started
 * intent from the current screen and opens it with open. A permission request goes through
 * grantThroughSettings, and a login screen is filled from the account and password system
 * properties. The main page goes through followMainPage, which ends the walk. The count and shown
 * fields are shared by all captures: count numbers files in the order taken, and shown keeps a
 * dialog from being written twice.
 */
package com.obradex.caac.fatc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obradex.android.platform.permission.PermissionActivity;
import com.obradex.caac.fatc.activity.LoginActivity;
import com.obradex.caac.fatc.activity.MainActivity;
import com.obradex.caac.fatc.activity.SplashActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import cn.org.bjca.anysign.BoardTouch;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity under
 * Robolectric, follows the screens it opens and writes a PNG of each to target/screens/.
 * Permissions the app asks for are granted through the permission screen and the settings it
 * opens. -Daccount and -Dpassword log in on the login screen. On the main page it signs when no
 * signature is on file, then taps each header and link and opens what they start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class AppStart {

    private final File dir = new File("target/screens");
    /**
     * Incremented before each file is written, so file names start at 01 and follow the order of
     * capture.
     */
    private int count;
    /**
     * Dialogs already written; shot adds a dialog the first time it is seen showing, so it is not
     * saved again under later screen names.
     */
    private final Set<Dialog> shown = new HashSet<>();

    @Test
    public void start() throws Exception {
        // Started first so that every screen opened below finds the server already listening.
        TestBackend.start();
        dir.mkdirs();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(screen, "splash");
        // Advances the main looper by two seconds of clock time so the splash screen's delayed
        // start of the next screen has run; getNextStartedActivity then takes that intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The loop ends when a screen starts nothing further, or returns as soon as the main page
        // has been handled.
        while (next != null) {
            screen = open(next);
            if (screen instanceof MainActivity) {
                followMainPage(screen);
                return;
            }
            next = shadowOf(screen).getNextStartedActivity();
            // A permission request is handled in place instead of through open. Afterwards,
            // intents without a component, such as the implicit ones the settings step starts, are
            // only logged and skipped, so the next explicit intent becomes the next screen.
            if (next != null && PermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
                grantThroughSettings(next);
                next = shadowOf(screen).getNextStartedActivity();
                while (next != null && next.getComponent() == null) {
                    System.out.println("started: " + next.getAction());
                    next = shadowOf(screen).getNextStartedActivity();
                }
            }
            // Logs in only when the login screen started nothing itself and an account was
            // supplied; the password defaults to empty, and without an account the walk stops at
            // the login screen.
            if (screen instanceof LoginActivity && next == null && System.getProperty("account") != null) {
                ((EditText) screen.findViewById(R.id.et_account)).setText(System.getProperty("account"));
                ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.btn_sign_in).performClick();
                // settle gives the login call time to answer before the result is captured and the
                // next started intent is taken.
                settle();
                shot(screen, "login_answer");
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    /** The signature when none is on file, then each header and link of the main page. */
    private void followMainPage(Activity main) throws Exception {
        // The signature prompt is recognised by its jump view; if the latest dialog is anything
        // else, or is no longer showing, signing is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_signature_jump) != null) {
            dialog.findViewById(R.id.tv_signature_jump).performClick();
            Activity board = open(shadowOf(main).getNextStartedActivity());
            View pad = find(board.getWindow().getDecorView(), v -> v instanceof BJCAAnySignCmd526TouchViewForApi);
            long t = SystemClock.uptimeMillis();
            // Draws a zigzag stroke: down at 20% across and half height, then twelve moves 5%
            // apart alternating between 65% and 35% of the height at 16 ms steps, then up at 80%
            // across at 220 ms. For example, move 4 lands at 0.4 across and 0.35 down.
            touch(pad, MotionEvent.ACTION_DOWN, 0.2f, 0.5f, t, t);
            for (int i = 1; i <= 12; i++) {
                touch(pad, MotionEvent.ACTION_MOVE, 0.2f + i * 0.05f, i % 2 == 0 ? 0.35f : 0.65f, t, t + i * 16);
            }
            touch(pad, MotionEvent.ACTION_UP, 0.8f, 0.5f, t, t + 220);
            shot(board, "signature_drawn");
            // The confirm control is found by its label, and it is pressed with a raw down and up
            // at its corner so that its touch handling runs rather than performClick.
            View confirm = find(board.getWindow().getDecorView(),
                    v -> v instanceof TextView && "确认".contentEquals(((TextView) v).getText()));
            touch(confirm, MotionEvent.ACTION_DOWN, 0, 0, t, t);
            touch(confirm, MotionEvent.ACTION_UP, 0, 0, t, t + 50);
            // Two settles give about four seconds for the signature's background work and the
            // page's follow-up to finish before the main page is captured.
            settle();
            settle();
            shot(main, "MainActivity_signed");
        }
        // The left header asks the server again; the capture shows the page after the answer has
        // arrived.
        main.findViewById(R.id.ll_left_layout).performClick();
        settle();
        shot(main, "MainActivity_queried_again");
        // Each tap starts a page, which is opened and captured; if it has a recyclerView, the
        // first row with a visible arrow is expanded and captured, one row per page at most.
        for (int id : new int[] {R.id.ll_right_layout, R.id.tv_check_details, R.id.tv_check_qualification_train_record}) {
            main.findViewById(id).performClick();
            settle();
            Activity page = open(shadowOf(main).getNextStartedActivity());
            RecyclerView list = page.findViewById(R.id.recyclerView);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View arrow = list.getChildAt(i).findViewById(R.id.iv_arrow);
                if (arrow != null && arrow.getVisibility() == View.VISIBLE) {
                    arrow.performClick();
                    settle();
                    shot(page, page.getClass().getSimpleName() + "_expanded");
                    break;
                }
            }
        }
    }

    /**
     * Depth-first search that returns the first view, the root included, for which test holds, or
     * null when none does.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A touch at a point given as a share of the view's width and height. */
    private static void touch(View v, int action, float x, float y, long downTime, long time) {
        // Fractions become pixels from the view's laid-out size, so the view must already have
        // been measured; a metaState of 0 means no modifier keys are held.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x * v.getWidth(), y * v.getHeight(), 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * The permission screen asks the system; nothing is granted there, so it explains what is
     * missing. Its confirm button opens the settings screen, where the start grants them.
     */
    private void grantThroughSettings(Intent request) throws Exception {
        // Built from the request intent, so the permission screen sees what was asked for.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, request).setup();
        // Cycles the screen through pause and resume, as leaving and returning would, before it is
        // captured; the same cycle after granting lets it act on the new grants.
        controller.pause().resume();
        System.out.println("opened: PermissionActivity");
        shot(controller.get(), "PermissionActivity");
        ShadowDialog.getLatestDialog().findViewById(com.obradex.android.platform.R.id.btn_confirm).performClick();
        grantRequestedPermissions();
        controller.pause().resume();
        settle();
    }

    /** The app asks for these at run time: the start grants them, as the user would. */
    private void grantRequestedPermissions() throws Exception {
        // Reads the permissions the app's manifest requests and grants every one, so the list
        // follows the manifest rather than being written out here.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        System.out.println("granted: " + String.join(", ", info.requestedPermissions));
    }

    private Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so only explicit intents can be opened;
        // asSubclass throws at once for a class that is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // settle runs before the capture, so background calls the new screen starts during setup
        // can answer and show their results.
        settle();
        System.out.println("opened: " + cls.getSimpleName());
        shot(activity, cls.getSimpleName());
        return activity;
    }

    /** Lets background calls answer and their results reach the main thread. */
    private static void settle() throws InterruptedException {
        // Forty rounds of a 50 ms sleep followed by idling, about two seconds in all; sleeping
        // lets other threads run, and idling delivers what they posted to the main thread.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        // Idles first so pending layout and posted work appear in the capture.
        shadowOf(Looper.getMainLooper()).idle();
        write(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // shown.add returns false for a dialog already written, so only the first screen that
        // meets a dialog gets its _dialog file.
        if (dialog != null && dialog.isShowing() && shown.add(dialog)) {
            write(dialog.getWindow().getDecorView(), name + "_dialog");
        }
    }

    private void write(View view, String name) throws Exception {
        // A view with no size was never laid out and is skipped before a number is taken, so the
        // file numbers stay without gaps.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // For example, the third file written for LoginActivity is named 03_LoginActivity.png.
        File file = new File(dir, String.format("%02d_%s.png", ++count, name));
        BoardTouch.savePng(view, file.getPath());
        System.out.println("screen: " + file);
    }
}
