package com.obradex.caac.fatc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obradex.caac.fatc.activity.LoginActivity;
import com.obradex.caac.fatc.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity under
 * Robolectric, follows the screens it opens and writes a PNG of each to target/screens/.
 * -Daccount and -Dpassword log in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class AppStart {

    private final File dir = new File("target/screens");
    private int count;

    @Test
    public void start() throws Exception {
        TestBackend.start();
        dir.mkdirs();
        grantRequestedPermissions();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(screen, "splash");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            screen = open(next);
            next = shadowOf(screen).getNextStartedActivity();
            if (screen instanceof LoginActivity && next == null && System.getProperty("account") != null) {
                ((EditText) screen.findViewById(R.id.et_account)).setText(System.getProperty("account"));
                ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.btn_sign_in).performClick();
                settle();
                shot(screen, "login_answer");
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    /** The app asks for these at run time: the start grants them, as the user would. */
    private void grantRequestedPermissions() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        System.out.println("granted: " + String.join(", ", info.requestedPermissions));
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        System.out.println("opened: " + cls.getSimpleName());
        shot(activity, cls.getSimpleName());
        return activity;
    }

    /** Lets background calls answer and their results reach the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        write(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), name + "_dialog");
        }
    }

    private void write(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d_%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
