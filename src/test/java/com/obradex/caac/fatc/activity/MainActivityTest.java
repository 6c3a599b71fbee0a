/*
 * Runs the main certificate page against the local backend, which is started per test with a
 * chosen data file and stopped in @After. Each test opens MainActivity with a UserName extra, then
 * uses await to run the main looper until a visible result appears: field texts, images, toasts,
 * dialogs or a LitePal record. The page caches the certificate in LitePal under crewUserName,
 * reports errors as toasts and keeps AppStorage values such as crew_id and is_offline, so the
 * tests check these stores as well as the screen. Edited data goes through a copied file in a
 * temporary folder, and signing feeds touch events to the signature board.
 */
package com.obradex.caac.fatc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obradex.caac.fatc.R;
import com.obradex.android.basic.ApplicationContext;
import com.obradex.caac.fatc.TestBackend;
import com.obradex.caac.fatc.backend.BackendServer;
import com.obradex.caac.fatc.model.CrewTrainCertDto;
import com.obradex.caac.fatc.view.WaterMarkBg;
import com.obradex.mobile.android.emas.AppStorage;

import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

/**
 * The certificate page against the backend stand-in (stubs/), which listens where
 * R.string.appstore_host points.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the edited data file and the key copy for one test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grantPermissions() {
        // Granted before each test, so every page starts with these permissions already held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        // Pending main-thread work runs before the server stops, and stopping means the next
        // test's start begins a new server even for the same data file.
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.stop();
    }

    private void startBackend(File dataFile) throws Exception {
        TestBackend.start(dataFile);
    }

    private static MainActivity open(String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("UserName", userName);
        // The page comes back after setup() has taken it through create, start and resume; server
        // answers arrive later and are waited for with await.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper (and its frame callbacks) until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 seconds of wall time. Each round sleeps 10 ms so background threads can
        // progress, then advances the paused main looper by 20 ms so posted and delayed messages
        // and frame callbacks run.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void settle() throws InterruptedException {
        // A fixed 20 rounds, about 200 ms of real time and 400 ms of looper time, for work that
        // follows a result the test has already seen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasImage(MainActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable() != null;
    }

    /**
     * True only when all four certificate images have a drawable; await combines it with the name
     * field to tell that the page has fully loaded.
     */
    private static boolean allImagesShown(MainActivity activity) {
        return hasImage(activity, R.id.iv_head_img) && hasImage(activity, R.id.iv_manager_sign)
                && hasImage(activity, R.id.iv_self_sign) && hasImage(activity, R.id.iv_stamp_of_air_carrier);
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the text of the widget library's toast text
        // view.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.obradex.android.widget.R.id.tv_toast_text)).getText().toString();
    }

    /**
     * The page crew01 must produce from the default data, whether it was loaded from the server or
     * from the cache.
     */
    private static void assertCertificateOfCrew01(MainActivity activity) {
        assertEquals("张伟", text(activity, R.id.tv_name_cn));
        assertEquals("ZHANG WEI", text(activity, R.id.tv_name_en));
        assertEquals("110101198506120011", text(activity, R.id.tv_id_num));
        assertEquals("男", text(activity, R.id.tv_sex_cn));
        assertEquals("MALE", text(activity, R.id.tv_sex_en));
        assertEquals("1985年06月12日", text(activity, R.id.tv_date_of_birth_cn));
        assertEquals("12 JUN 1985", text(activity, R.id.tv_date_of_birth_en));
        assertEquals("中国", text(activity, R.id.tv_nationality_cn));
        assertEquals("CHINA", text(activity, R.id.tv_nationality_en));
        assertEquals("2025-03-15", text(activity, R.id.tv_recurrent_raining_date));
        assertEquals("2030-03-15", text(activity, R.id.tv_next_raining_date));
        // the '|'-separated aircraft of the server, numbered one a line
        assertEquals("1.A320 副驾驶\n2.A330 观察员", text(activity, R.id.tv_current_air_info));
        // The update time is only checked to be filled, since the data does not fix it.
        assertFalse(text(activity, R.id.tv_update_time).isEmpty());
        // For a valid certificate the iv_unused marker stays hidden and the next training date is
        // dark grey; the expired case below expects the opposite.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_unused).getVisibility());
        assertEquals(Color.parseColor("#333333"), ((TextView) activity.findViewById(R.id.tv_next_raining_date)).getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.ll_main_head).getBackground() instanceof WaterMarkBg);
        assertTrue(activity.findViewById(R.id.ll_main_bottom).getBackground() instanceof WaterMarkBg);
        assertTrue(allImagesShown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void showsTheCertificateAndItsTapsOpenTheirPages() throws Exception {
        startBackend(new File(BackendServer.DEFAULT_DATA_FILE));
        MainActivity activity = open("crew01");
        // Waits on both the name and the images, since the text can be set before the images have
        // loaded.
        await("the certificate", () -> allImagesShown(activity) && "张伟".equals(text(activity, R.id.tv_name_cn)));
        settle();
        assertCertificateOfCrew01(activity);
        // The page stores the crew id from the answer, and the detail links below carry the same
        // 1001.
        assertEquals("1001", AppStorage.read(activity, "crew_id"));
        // A successful load reports nothing as a toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // The two detail pages receive the crew id as an int extra; the explain page receives the
        // user name, crew name and EhrId.
        activity.findViewById(R.id.tv_check_details).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QualificationPlanTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("CrewId", 0));
        settle();
        activity.findViewById(R.id.tv_check_qualification_train_record).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QualificationTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("CrewId", 0));
        settle();
        activity.findViewById(R.id.ll_right_layout).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("crew01", next.getStringExtra("UserName"));
        assertEquals("张伟", next.getStringExtra("CrewName"));
        assertEquals("E1001", next.getStringExtra("EhrId"));
    }

    @Test
    public void secondStartShowsTheCachedRecordWithoutTheServer() throws Exception {
        startBackend(new File(BackendServer.DEFAULT_DATA_FILE));
        MainActivity first = open("crew01");
        // Waits until the LitePal record exists with all four image fields filled, because the
        // second start reads only this record.
        await("the stored record", () -> {
            CrewTrainCertDto dto = LitePal.where("crewUserName = ?", "crew01").findFirst(CrewTrainCertDto.class);
            return dto != null && dto.getHeadImg() != null && dto.getManageSignImg() != null
                    && dto.getSelfSignImg() != null && dto.getStampOfAirCarrierImg() != null;
        });
        // The stored form joins aircraft with '&', unlike the server's '|', and the page must
        // still number them one a line when it reads the record back.
        assertEquals("A320 副驾驶&A330 观察员",
                LitePal.where("crewUserName = ?", "crew01").findFirst(CrewTrainCertDto.class).getCurrentAirInfos());
        first.finish();
        // The server is stopped before the second start, so everything the second page shows must
        // come from the LitePal record.
        TestBackend.stop();

        MainActivity second = open("crew01");
        await("the cached certificate", () -> "张伟".equals(text(second, R.id.tv_name_cn)) && allImagesShown(second));
        settle();
        assertCertificateOfCrew01(second);
        // a call to the stopped server would have shown a connection error
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedCallShowsItsMessageAndThePageStaysUsable() throws Exception {
        startBackend(new File(BackendServer.DEFAULT_DATA_FILE));
        // An unknown user gets an error from the server, which the page shows as one toast.
        MainActivity activity = open("nobody");
        await("the error message", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("未找到该用户的合格证信息", lastToast());

        // the left header asks again
        activity.findViewById(R.id.ll_left_layout).performClick();
        await("the second answer", () -> ShadowToast.shownToastCount() == 2);

        // the network callback keeps "is_offline" in step and asks again when the network is back
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The page registered one network callback, as the next test checks; it is called directly
        // here to simulate losing and regaining the network.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // onLost writes is_offline true at once; onAvailable writes false and asks again, which
        // produces the third toast.
        callback.onLost(ShadowNetwork.newInstance(1));
        assertEquals("true", AppStorage.read(activity, "is_offline"));
        callback.onAvailable(ShadowNetwork.newInstance(1));
        assertEquals("false", AppStorage.read(activity, "is_offline"));
        await("the query after reconnecting", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("未找到该用户的合格证信息", lastToast());
    }

    @Test
    public void closingThePageUnregistersItsNetworkCallback() {
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("UserName", "nobody")).setup();
        ConnectivityManager cm = (ConnectivityManager) page.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // One callback after setup and none after destroy, so closing the page must unregister
        // what opening it registered.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        page.pause().stop().destroy();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        // Robolectric makes an Application for every test; the process-wide stack keeps the first.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        // Clearing mInitialized first lets this call take the current test's Application.
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
        startBackend(new File(BackendServer.DEFAULT_DATA_FILE));
        MainActivity activity = open("nobody");
        await("the error message", () -> ShadowToast.shownToastCount() == 1);

        // onKeyDown returns true: the back key is consumed and a confirm dialog is shown instead
        // of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(
                com.obradex.android.widget.R.id.alertdialogconfirm_message)).getText().toString());
        // Cancel keeps the page open; a second back followed by confirm then finishes it.
        dialog.findViewById(com.obradex.android.widget.R.id.alertdialogconfirm_cancel).performClick();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(com.obradex.android.widget.R.id.alertdialogconfirm_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedAndAnExpiredCertificateIsMarked() throws Exception {
        // The data is edited in a temporary copy: the advertised Android version is raised, and
        // crew01's next recurrent training date is moved into the past.
        File data = tmp.newFile("crew-data.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(
                new File(BackendServer.DEFAULT_DATA_FILE).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        json.getAsJsonObject("notifications").getAsJsonObject("android").addProperty("version", "1.47.0");
        json.getAsJsonArray("crew").get(0).getAsJsonObject().getAsJsonObject("certificate")
                .addProperty("nextRecurrentTrainDate", "2020-01-01");
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // The key file must sit beside the served data file, so it is copied into the same folder;
        // this is the same step TestBackend.start(folder, edit) performs.
        File pem = new File(new File(BackendServer.DEFAULT_DATA_FILE).getParentFile(), "rsa-private.pem");
        Files.copy(pem.toPath(), new File(tmp.getRoot(), "rsa-private.pem").toPath(), StandardCopyOption.REPLACE_EXISTING);
        startBackend(data);

        MainActivity activity = open("crew01");
        // The version dialog is recognised by its title view, and it appears before any
        // certificate is shown.
        await("the test version dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_notifi_title) != null);
        Dialog testVersion = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) testVersion.findViewById(R.id.tv_notifi_title)).getText().toString());
        assertEquals("修复已知问题，提升稳定性。", ((TextView) testVersion.findViewById(R.id.tv_notifi_content)).getText().toString());
        assertEquals(View.VISIBLE, testVersion.findViewById(R.id.tv_notifi_url).getVisibility());
        // nothing is asked until the dialog is answered
        assertEquals("", text(activity, R.id.tv_name_cn));

        // Choosing update opens a second dialog with sure and dismiss buttons; dismissing it lets
        // the page go on to load the certificate.
        testVersion.findViewById(R.id.tv_dialog_test_update).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update.findViewById(R.id.tv_dialog_sure));
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_dialog_dismiss).getVisibility());
        update.findViewById(R.id.tv_dialog_dismiss).performClick();
        assertFalse(update.isShowing());

        await("the certificate", () -> "张伟".equals(text(activity, R.id.tv_name_cn)));
        // The past date shows the iv_unused marker and turns the next training date red, the
        // reverse of the valid case in assertCertificateOfCrew01.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_unused).getVisibility());
        assertEquals(Color.parseColor("#E60012"), ((TextView) activity.findViewById(R.id.tv_next_raining_date)).getCurrentTextColor());
    }

    /**
     * Depth-first search of the view tree that returns the first match, the root included, or
     * null.
     */
    private static View find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y, long downTime, long time) {
        // Unlike the helper in AppStart, x and y are already pixels here, so callers scale by the
        // view's size themselves.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Waits for the dialog that asks crew02 for a signature. */
    private static Dialog awaitSignatureDialog(MainActivity activity) throws InterruptedException {
        // The signature dialog is told apart from others by its jump view, and it must be showing,
        // not merely the latest created.
        await("the signature dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_signature_jump) != null);
        // The name field is checked as well, so the dialog is known to follow crew02's loaded
        // record.
        assertEquals("李娜", text(activity, R.id.tv_name_cn));
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the signing board from the dialog, signs and confirms. */
    private static void sign(MainActivity activity, Dialog signatureDialog) {
        // The jump starts the signature activity; Robolectric does not launch started activities,
        // so it is built here from the same intent.
        signatureDialog.findViewById(R.id.tv_signature_jump).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), board.getComponent().getClassName());
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, board).setup().get();
        View pad = find(signature.getWindow().getDecorView(), v -> v instanceof BJCAAnySignCmd526TouchViewForApi);
        long t = SystemClock.uptimeMillis();
        // The same zigzag as the start walk, alternating between 60% and 40% of the height, given
        // in pixels.
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() * 0.2f, pad.getHeight() * 0.5f, t, t);
        for (int i = 1; i <= 12; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, pad.getWidth() * (0.2f + i * 0.05f),
                    pad.getHeight() * (i % 2 == 0 ? 0.4f : 0.6f), t, t + i * 16);
        }
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() * 0.8f, pad.getHeight() * 0.5f, t, t + 220);
        View confirm = find(signature.getWindow().getDecorView(),
                v -> v instanceof TextView && "确认".contentEquals(((TextView) v).getText()));
        // The confirm label is pressed with a raw down and up at 5,5 inside it, so its touch
        // handling runs.
        touch(confirm, MotionEvent.ACTION_DOWN, 5, 5, t, t);
        touch(confirm, MotionEvent.ACTION_UP, 5, 5, t, t + 50);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void crewWithoutSelfSignatureSignsAndTheSignatureIsUploaded() throws Exception {
        startBackend(new File(BackendServer.DEFAULT_DATA_FILE));
        MainActivity activity = open("crew02");
        Dialog signatureDialog = awaitSignatureDialog(activity);
        sign(activity, signatureDialog);

        // the signed image is uploaded and cached, the dialog closes and the photos are asked again
        await("the upload", () -> !signatureDialog.isShowing());
        await("the stored signature", () -> {
            CrewTrainCertDto dto = LitePal.where("crewUserName = ?", "crew02").findFirst(CrewTrainCertDto.class);
            return dto != null && dto.getSelfSignImg() != null && dto.getManageSignImg() != null;
        });
        assertTrue(allImagesShown(activity));
        // No toast means neither the upload nor the follow-up request reported an error.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSignatureThatFailsToUploadIsNotStored() throws Exception {
        startBackend(new File(BackendServer.DEFAULT_DATA_FILE));
        MainActivity activity = open("crew02");
        Dialog signatureDialog = awaitSignatureDialog(activity);
        // Stopping the server after the dialog appears but before signing makes only the upload
        // fail.
        TestBackend.stop();
        sign(activity, signatureDialog);

        await("the upload error", () -> ShadowToast.shownToastCount() == 1);
        settle();
        // the dialog stays for another try, and the next start still finds no signature on file
        assertTrue(signatureDialog.isShowing());
        CrewTrainCertDto stored = LitePal.where("crewUserName = ?", "crew02").findFirst(CrewTrainCertDto.class);
        // Either no record or one without a self-signature passes: the failed upload must not
        // leave the signature cached.
        assertTrue(stored == null || stored.getSelfSignImg() == null);
    }
}
