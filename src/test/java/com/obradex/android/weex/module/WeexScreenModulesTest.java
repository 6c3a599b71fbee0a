/*
 * Exercises the modules that open activities, dialogs, toasts and the scanner, calling them
 * through a WeexPage whose context is a Robolectric activity. setUp resets the process-wide
 * application context and navigator state, registers the modules and opens the host activity,
 * which becomes the bottom of the stack the navigator walks. Tests answer screens as a user would:
 * by clicking dialog buttons and feeding activity results back into the page's instance. The
 * scanner is driven with synthetic camera preview frames, and the test waits for its decoding
 * thread to finish.
 */
package com.obradex.android.weex.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.container.web.WebBrowserActivity;
import com.obradex.android.navigator.Navigator;
import com.obradex.android.scanner.ScannerActivity;
import com.obradex.android.weex.WeexPage;
import com.obradex.android.weex.WeexPage.Answers;
import com.obradex.android.weex.WeexPluginLoader;
import com.obradex.android.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.obradex.android.weex.WeexPage.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The modules that open screens, dialogs and toasts, called through the registry on a page whose
 * context is an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexScreenModulesTest {

    private Activity host;
    private WeexPage page;

    @Before
    public void setUp() {
        // Process-wide singletons: the activity stack bound to this test's application, and the
        // navigator's last forward time from an earlier test.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        // The flag was replaced by a false one just above so that this initialize runs again for
        // this test's application.
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
        // Zero puts the last forward far in the past, so the first forward in a test is not
        // refused.
        ReflectionHelpers.setField(Navigator.getInstance(), "mLatestForwardTime", 0L);
        WeexPluginLoader.loadAll();
        // Opened after initialize, so the host is the first activity on the stack, the one
        // backToRoot keeps.
        host = open();
        page = new WeexPage(host);
    }

    private static Activity open() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the navigator's protection time (wall clock) after a forward run out. */
    private static void later() throws InterruptedException {
        // 600 ms of real time, because the window is measured by the wall clock and advancing
        // Robolectric's looper cannot end it.
        Thread.sleep(600);
    }

    @Test
    public void navigatorForwardsAndAnswersTheResultOfTheOpenedPage() throws Exception {
        // Forward starts the web browser activity, passing the title and the status bar style as
        // extras.
        assertEquals(0, page.call("MUNavigator", "forward", map("path", "file:///tmp/plan.html", "title", "训练计划")).status());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("训练计划", intent.getStringExtra("__PARAM_KEY_TITLE"));
        // The script's default light style reaches the navigator inverted.
        assertEquals("DARK", intent.getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE"));

        later();
        Answers result = page.call("MUNavigator", "forwardForResult", map("path", "file:///tmp/pick.html"));
        // forwardForResult starts its screen with request code 1, and nothing answers until a
        // result comes back.
        assertEquals(1, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertTrue(result.all.isEmpty());
        // Another module's result (the scanner's request code) is not this page's answer.
        page.instance.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("code", "X1"));
        assertTrue(result.all.isEmpty());
        // With the matching code 1, the data extra, a JSON string, is parsed and answered as
        // {data: {...}} with no status entry.
        page.instance.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", "{\"crewId\":42}"));
        assertEquals(map("data", map("crewId", 42)), result.last());

        // A path that is not a string fails the call.
        assertEquals(-1, page.call("MUNavigator", "forward", map("path", 42)).status());
    }

    @Test
    public void navigatorGoesBackWithAResultAndAlongTheActivityStack() throws Exception {
        Activity picker = open();
        JSONObject data = new JSONObject();
        data.put("crewId", 42);
        // Called on the picker's own page, so it is the picker that finishes, not the host.
        assertEquals(0, new WeexPage(picker).call("MUNavigator", "backWithResult", map("data", data)).status());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The data object is sent back serialized as JSON in the data extra.
        assertEquals("{\"crewId\":42}", shadowOf(picker).getResultIntent().getStringExtra("data"));

        Activity milestone = open();
        // Marks milestone on the stack; the two activities opened next sit above the mark.
        assertEquals(0, new WeexPage(milestone).call("MUNavigator", "createMilestone", map()).status());
        Activity second = open();
        Activity third = open();
        // From the top, backToMilestone finishes everything above the milestone but keeps the
        // milestone itself.
        assertEquals(0, new WeexPage(third).call("MUNavigator", "backToMilestone", map()).status());
        assertTrue(second.isFinishing() && third.isFinishing());
        assertFalse(milestone.isFinishing());

        Activity top = open();
        // backToRoot finishes every activity above the host, the milestone included; picker was
        // already finishing.
        assertEquals(0, new WeexPage(top).call("MUNavigator", "backToRoot", map()).status());
        assertTrue(milestone.isFinishing() && top.isFinishing());
        assertFalse(host.isFinishing());

        // back on the host's own page finishes the host.
        assertEquals(0, page.call("MUNavigator", "back", map()).status());
        assertTrue(host.isFinishing());
    }

    @Test
    public void dialogAnswersWithTheButtonThatClosedIt() throws Exception {
        Answers alert = page.call("MUDialog", "showAlert", map("title", "提示", "message", "已保存", "buttonTitle", "知道了"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // buttonTitle becomes the confirm button's text.
        assertEquals("知道了", ((TextView) dialog.findViewById(R.id.alertdialogconfirm_confirm)).getText().toString());
        // Nothing answers while the dialog is open; the click below produces the answer.
        assertTrue(alert.all.isEmpty());
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        // The answer names the button that closed the dialog: confirm here, cancel in showConfirm
        // below.
        assertEquals(map("type", "confirm"), alert.data());

        Answers confirm = page.call("MUDialog", "showConfirm", map("title", "提示", "message", "确定要退出吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialogconfirm_cancel).performClick();
        assertEquals(map("type", "cancel"), confirm.data());

        // charLimitLength 5 caps the length of the prompt's text.
        Answers prompt = page.call("MUDialog", "showPrompt", map("title", "备注", "charLimitLength", 5));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alertdialogconfirm_input)).setText("延误两小时了");
        dialog.findViewById(R.id.alertdialogconfirm_confirm).performClick();
        // The six-character input comes back cut to its first five characters.
        assertEquals(map("type", "confirm", "content", "延误两小时"), prompt.data());

        // The dialogs need an activity: on a page whose context is the application the call fails.
        WeexPage appPage = new WeexPage(RuntimeEnvironment.getApplication());
        assertEquals(-1, appPage.call("MUDialog", "showAlert", map("message", "已保存")).status());
    }

    @Test
    public void loadingShowsItsMessageUntilHiddenAndToastShowsTheMessageOfItsKind() throws Exception {
        assertEquals(0, page.call("MULoading", "show", map("message", "正在加载…")).status());
        // Kept so the checks below can see the same dialog being updated by later shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载…", ((TextView) loading.findViewById(R.id.tvcontent)).getText().toString());
        assertEquals(0, page.call("MULoading", "hide", map()).status());
        assertFalse(loading.isShowing());
        // The page's one dialog shows the message of each show.
        assertEquals(0, page.call("MULoading", "show", map("message", "正在提交…")).status());
        // The earlier reference now shows the new text, so no second dialog was opened.
        assertEquals("正在提交…", ((TextView) loading.findViewById(R.id.tvcontent)).getText().toString());
        // A message that is not a string fails the show.
        assertEquals(-1, page.call("MULoading", "show", map("message", 42)).status());
        // A touch outside closes it only while the last show allows it.
        page.call("MULoading", "show", map("cancelable", true));
        assertTrue(shadowOf(loading).isCancelableOnTouchOutside());
        page.call("MULoading", "show", map());
        // A show without cancelable turns the flag back off, so it does not carry over from the
        // previous show.
        assertFalse(shadowOf(loading).isCancelableOnTouchOutside());

        assertEquals(0, page.call("MUToast", "showSuccess", map("message", "已保存", "duration", 3000)).status());
        Toast toast = ShadowToast.getLatestToast();
        // A duration of 3000 ms maps to Toast.LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString());
        // The success toast gets an icon background in its image view.
        assertNotNull(toast.getView().findViewById(R.id.iv_toast_img).getBackground());
        // showError also rejects a message that is not a string.
        assertEquals(-1, page.call("MUToast", "showError", map("message", 42)).status());
    }

    /** A camera preview frame (NV21, 640 x 480) showing the given QR code, or a blank one. */
    private static byte[] frame(String code) throws Exception {
        // NV21 needs width × height luma bytes plus half as many chroma bytes: 307200 + 153600 =
        // 460800.
        int width = 640, height = 480;
        byte[] frame = new byte[width * height * 3 / 2];
        // White luma everywhere to start with.
        Arrays.fill(frame, (byte) 0xff);
        // The chroma plane after the luma plane gets 0x80, the neutral NV21 value, leaving a
        // colourless image.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        if (code != null) {
            // A 360 × 360 code, which the offsets below centre in the frame: (480 − 360) / 2 = 60
            // rows down and (640 − 360) / 2 = 140 columns in.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 360, 360);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules become black luma at index row × width + column; only the
                        // luma plane is touched.
                        frame[(y + 60) * width + x + 140] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void scannerAnswersTheCodeTheCameraReadsAndFailsWhenCancelled() throws Exception {
        Answers scan = page.call("MUScanner", "scan", map());
        // This start's request code is reused below when the scanner's result is handed to the
        // page.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(scan.all.isEmpty());

        // The user allows the camera; the screen comes up and its preview surface is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission was granted just before this build so the scanner can open the camera.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        ViewGroup content = scanner.findViewById(android.R.id.content);
        // The preview surface is the first child of the content view's first child.
        SurfaceView surface = (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback is told the surface exists, which is what starts the camera
        // preview checked below.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The scanner's camera, read by field name.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());

        // A blank frame decodes to nothing, so the scanner stays open.
        shadowCamera.invokePreviewCallback(frame(null));
        awaitDecoding(scanner);
        assertFalse(scanner.isFinishing());
        // A frame holding the code makes the scanner finish with RESULT_OK.
        shadowCamera.invokePreviewCallback(frame("CREW-0042"));
        awaitDecoding(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's result intent goes to the page under the same request code, as the host
        // would pass it on.
        page.instance.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The answer carries the decoded text and its barcode format.
        assertEquals(map("code", "CREW-0042", "type", "QR_CODE"), scan.data());

        Answers cancelled = page.call("MUScanner", "scan", map());
        // A cancelled scan comes back without an intent and answers status -1.
        page.instance.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(-1, cancelled.status());
    }

    /** Runs the main thread until the frame handed to the decoding thread has been handled. */
    private static void awaitDecoding(ScannerActivity scanner) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds. Each round drains the main looper so
        // a decode result posted there is handled and mDecoding can drop. At the limit it simply
        // returns, and the caller's assertions then fail.
        for (int i = 0; i < 100 && (boolean) ReflectionHelpers.getField(scanner, "mDecoding"); i++) {
            Thread.sleep(50);
            WeexPage.settle();
        }
    }

    @Test
    public void calendarOpensOnGoodOptionsAndRefusesAnUnknownOne() throws Exception {
        Answers refused = new Answers();
        // colour is not a calendar option, so the whole call is refused and the message names the
        // option.
        page.call("MUCalendar", "open", new Object[]{JSON.parseObject("{\"pickerMode\":\"single\",\"colour\":\"red\"}"), refused, refused});
        assertEquals(-1, refused.status());
        assertEquals("colour参数错误", refused.last().get("message"));

        Answers opened = new Answers();
        page.call("MUCalendar", "open", new Object[]{JSON.parseObject("{\"pickerMode\":\"single\"}"), opened, opened});
        // Valid options show the calendar dialog, and nothing answers until a date is picked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(opened.all.isEmpty());
    }
}
