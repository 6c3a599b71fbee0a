package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hand-signature job through SignatureAPI, as the app's main page drives it: add a
 * signature, open the landscape board, draw, and confirm, cancel or clear.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureAPITest {

    private Activity host;
    private SignatureAPI api;
    private final List<String> events = new ArrayList<>();
    private SignResult result;

    private final OnSignatureResultListener listener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult signResult) {
            result = signResult;
            events.add("sign " + signResult.signIndex);
        }

        @Override
        public void onCancel(int signIndex, SignatureType signType) {
            events.add("cancel " + signIndex + " " + signType);
        }

        @Override
        public void onDismiss(int signIndex, SignatureType signType) {
            events.add("dismiss " + signIndex + " " + signType);
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        api = new SignatureAPI(host);
        assertEquals(SignatureAPI.SUCCESS, api.setChannel("999999"));
        // Recognition stays off (isdistinguish is false), so this address is never called.
        BJCAAnySignOCRCapture capture = new BJCAAnySignOCRCapture();
        capture.text = "a";
        capture.IPAddress = "http://127.0.0.1:9/HWR/RecvServlet";
        capture.count = 5;
        assertEquals(SignatureAPI.SUCCESS, api.startOCR(capture));
        assertEquals(SignatureAPI.SUCCESS, api.addSignatureObj(signatureObj(new Signer("张三", "222",
                Signer.SignerCardType.TYPE_IDENTITY_CARD))));
        api.setOnSignatureResultListener(listener);
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
    }

    /** Set up like the main page: XYZ rule, 200x121 image, point recording, name in the title. */
    private static SignatureObj signatureObj(Signer signer) {
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "dp"));
        SignatureObj obj = new SignatureObj(0, rule, signer);
        obj.single_width = 200;
        obj.single_height = 121;
        obj.enableSignatureRecording = true;
        obj.title = "请张三签字";
        obj.titleSpanFromOffset = 1;
        obj.titleSpanToOffset = 2;
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
        return obj;
    }

    private SignatureActivity openBoard() {
        assertEquals(SignatureAPI.SUCCESS, api.showSignatureDialog(0));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SignatureActivity.class, started).setup().get();
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static View text(Activity board, String text) {
        for (TextView v : find(board.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no " + text);
    }

    private static BJCAAnySignCmd526TouchViewForApi pad(Activity board) {
        return find(board.getWindow().getDecorView(), BJCAAnySignCmd526TouchViewForApi.class,
                new ArrayList<BJCAAnySignCmd526TouchViewForApi>()).get(0);
    }

    private static void touch(View v, int action, float x, float y, long downTime, long time) {
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t, t + 50);
    }

    /** One stroke: a zigzag across the middle of the pad. */
    private static void draw(BJCAAnySignCmd526TouchViewForApi pad) {
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, t, t);
        for (int i = 1; i <= 12; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.05f), h * (i % 2 == 0 ? 0.4f : 0.6f), t, t + i * 16);
        }
        touch(pad, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, t, t + 220);
    }

    private static int inkedPixels(Bitmap bitmap) {
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if ((bitmap.getPixel(x, y) >>> 24) != 0) inked++;
            }
        }
        return inked;
    }

    @Test
    public void confirmHandsTheDrawnSignatureToTheListener() {
        SignatureActivity board = openBoard();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, board.getRequestedOrientation());
        BJCAAnySignCmd526TouchViewForApi pad = pad(board);
        assertTrue(pad.getWidth() > 0);
        draw(pad);
        assertTrue(pad.isDrawn);

        tap(text(board, "确认"));

        assertEquals("[sign 0]", events.toString());
        assertEquals(0, result.resultCode);
        assertEquals(SignatureType.SIGN_TYPE_SIGN, result.signType);
        assertTrue(inkedPixels(result.signature) > 0);
        // The point record: one "x,y,width,time" line per point; the lift ends the stroke with -1.
        assertTrue(result.pointStack.length > 2);
        assertEquals(4, result.pointStack[0].split(",").length);
        assertEquals("-1", result.pointStack[result.pointStack.length - 1].split(",")[2]);
        assertTrue(board.isFinishing());
        // The kept image can be read back by index.
        assertNotNull(api.getSignatureBitmap(0));
    }

    @Test
    public void confirmWithoutStrokesKeepsTheBoardOpen() {
        SignatureActivity board = openBoard();

        tap(text(board, "确认"));

        assertTrue(events.isEmpty());
        assertFalse(board.isFinishing());
        assertNull(api.getSignatureBitmap(0));
    }

    @Test
    public void cancelReportsOnCancelOnceAndCloses() {
        SignatureActivity board = openBoard();
        draw(pad(board));

        tap(text(board, "取消"));

        assertEquals("[cancel 0 SIGN_TYPE_SIGN]", events.toString());
        assertTrue(board.isFinishing());
        assertNull(result);
    }

    @Test
    public void clearReportsOnDismissAndEmptiesThePad() {
        SignatureActivity board = openBoard();
        BJCAAnySignCmd526TouchViewForApi pad = pad(board);
        draw(pad);

        ImageButton clear = find(board.getWindow().getDecorView(), ImageButton.class, new ArrayList<ImageButton>()).get(0);
        tap(clear);

        assertEquals("[dismiss 0 SIGN_TYPE_SIGN]", events.toString());
        assertFalse(pad.isDrawn);
        assertFalse(board.isFinishing());
    }

    @Test
    public void badInputGetsItsResultCode() {
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.showSignatureDialog(5));
        // A second call within a second is refused whatever its index.
        assertEquals(SignatureAPI.ERROR_REPEATCLICK, api.showSignatureDialog(0));
        assertNull(shadowOf(host).getNextStartedActivity());

        assertEquals(SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER, api.addSignatureObj(signatureObj(null)));
        // Signer keeps no name when it is given an empty one.
        assertEquals(SignatureAPI.ERROR_SIGNATURE_UNAME_FORMAT,
                api.addSignatureObj(signatureObj(new Signer("", "222"))));
        SignatureObj noRule = signatureObj(new Signer("李四", "333"));
        noRule.SignRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        assertEquals(SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_XYZ, api.addSignatureObj(noRule));
        SignatureObj badSpan = signatureObj(new Signer("李四", "333"));
        badSpan.titleSpanToOffset = badSpan.title.length();
        assertEquals(SignatureAPI.ERROR_SIGNATURE_title_WRONG_SPAN, api.addSignatureObj(badSpan));

        assertEquals(SignatureAPI.ERROR_NULL_CHANNEL, api.setChannel(""));
        assertEquals(SignatureAPI.ERROR_ILLEGAL_CHANNEL, api.setChannel("abc123"));

        SignatureAPI released = new SignatureAPI(host);
        released.finalizeAPI();
        assertEquals(SignatureAPI.ERROR_API_NOT_INITED, released.showSignatureDialog(0));
    }
}
