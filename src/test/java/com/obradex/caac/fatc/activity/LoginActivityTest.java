/*
 * Drives the login screen and the splash screen's routing against the local backend started in
 * setUp, with the phone-state and storage permissions granted beforehand. signIn fills both fields
 * and clicks sign-in, then awaitAnswer polls until the login call has either started a screen or
 * written the error tip, so assertions read a finished result. The tests also check the AppStorage
 * values kept between launches: login_status, user_name and user_code decide whether the splash
 * screen skips the login screen.
 */
package com.obradex.caac.fatc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.TestBackend;
import com.obradex.mobile.android.emas.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so every screen starts with these permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets butterknife's click debounce re-arm before the next test. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the login call has answered (a screen opened or a tip shown). */
    static void awaitAnswer(LoginActivity activity) throws InterruptedException {
        TextView tip = activity.findViewById(R.id.tv_error_tip);
        // At most 200 rounds of 25 ms, about five seconds; the loop stops early once an activity
        // has been started or the tip holds text. peek leaves the intent queued for the test to
        // take.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null
                && tip.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void signIn(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // The idle runs the click's immediate work, such as the empty-field checks; a network
        // answer still needs awaitAnswer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyFieldsShowTheirTipAndSendNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tv_error_tip);
        signIn(activity, "", "x");
        assertEquals(activity.getString(R.string.error_field_account_required), tip.getText().toString());
        // An empty account also moves focus to the account field.
        assertTrue(activity.findViewById(R.id.et_account).hasFocus());
        signIn(activity, "crew01", "");
        assertEquals(activity.getString(R.string.error_field_password_required), tip.getText().toString());
        // Neither empty case starts a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(activity, "crew01", "wrong");
        awaitAnswer(activity);
        assertEquals("用户名或密码错误", ((TextView) activity.findViewById(R.id.tv_error_tip)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A failed login must not store a login status; the empty string is what the test expects
        // to read back.
        assertEquals("", AppStorage.read(app, "login_status"));
    }

    @Test
    public void goodLoginStoresItAndOpensTheMainPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "  Crew01 " with spaces and a capital letter still logs in, and "crew01" is what is
        // passed on and stored.
        signIn(activity, "  Crew01 ", "Pass1234");
        awaitAnswer(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("crew01", next.getStringExtra("UserName"));
        assertEquals("true", AppStorage.read(app, "login_status"));
        assertEquals("crew01", AppStorage.read(app, "user_name"));
        // The user code is not fixed by the test, so it only checks that the intent and the stored
        // value agree.
        assertEquals(next.getStringExtra("UserCode"), AppStorage.read(app, "user_code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashOpensLoginOrTheStoredUsersMainPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With nothing stored, the login screen opens after the splash delay and the splash
        // finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With these three values stored, the splash skips login and passes the stored name and
        // code to the main page.
        AppStorage.save(app, "login_status", "true");
        AppStorage.save(app, "user_name", "crew01");
        AppStorage.save(app, "user_code", "C001");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("crew01", next.getStringExtra("UserName"));
        assertEquals("C001", next.getStringExtra("UserCode"));
    }
}
