/*
 * Runs the hand-signature flow through SignatureAPI on the real board under Robolectric. setUp
 * gives each test a fresh API with a channel, an OCR capture that stays off, one signature object
 * at index 0 and the shared Events listener. Each test opens the board with openBoard, draws, taps
 * a button, then checks the recorded callbacks, whether the board finishes and whether a signature
 * image was kept. Events records each callback as "kind index type" in order, plus the last sign
 * result. tearDown finalizes the API after every test.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ImageButton;

import cn.org.bjca.anysign.BoardTouch.Events;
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

import static cn.org.bjca.anysign.BoardTouch.draw;
import static cn.org.bjca.anysign.BoardTouch.first;
import static cn.org.bjca.anysign.BoardTouch.host;
import static cn.org.bjca.anysign.BoardTouch.inkedPixels;
import static cn.org.bjca.anysign.BoardTouch.openBoard;
import static cn.org.bjca.anysign.BoardTouch.tap;
import static cn.org.bjca.anysign.BoardTouch.text;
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
    /**
     * toString lists the callbacks in the order they arrived. result keeps the last sign result
     * and stays null when only cancel fired.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        host = host();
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
        api.setOnSignatureResultListener(events);
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
    }

    /** Set up like the main page: XYZ rule, 200x121 image, point recording, name in the title. */
    private static SignatureObj signatureObj(Signer signer) {
        // The XYZ rule values are copied from the main page's setup.
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "dp"));
        SignatureObj obj = new SignatureObj(0, rule, signer);
        obj.single_width = 200;
        obj.single_height = 121;
        obj.enableSignatureRecording = true;
        obj.title = "请张三签字";
        // The span 1..2 lies inside the five-character title, so the object is accepted.
        obj.titleSpanFromOffset = 1;
        obj.titleSpanToOffset = 2;
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
        return obj;
    }

    private static BJCAAnySignCmd526TouchViewForApi pad(Activity board) {
        return first(board, BJCAAnySignCmd526TouchViewForApi.class);
    }

    @Test
    public void confirmHandsTheDrawnSignatureToTheListener() {
        SignatureActivity board = openBoard(host, api);
        // The board requests landscape orientation whatever the host uses.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, board.getRequestedOrientation());
        BJCAAnySignCmd526TouchViewForApi pad = pad(board);
        // A non-zero width shows layout has run, so the drawn stroke lands on a measured view.
        assertTrue(pad.getWidth() > 0);
        draw(pad);
        assertTrue(pad.isDrawn);

        tap(text(board, "确认"));

        // Exactly one callback: sign for index 0 with the sign type.
        assertEquals("[sign 0 SIGN_TYPE_SIGN]", events.toString());
        assertEquals(0, events.result.resultCode);
        assertEquals(SignatureType.SIGN_TYPE_SIGN, events.result.signType);
        assertTrue(inkedPixels(events.result.signature) > 0);
        // The point record: one "x,y,width,time" line per point; the lift ends the stroke with -1.
        assertTrue(events.result.pointStack.length > 2);
        // Each point line has four comma-separated fields.
        assertEquals(4, events.result.pointStack[0].split(",").length);
        assertEquals("-1", events.result.pointStack[events.result.pointStack.length - 1].split(",")[2]);
        assertTrue(board.isFinishing());
        // The kept image can be read back by index.
        assertNotNull(api.getSignatureBitmap(0));
    }

    @Test
    public void confirmWithoutStrokesKeepsTheBoardOpen() {
        SignatureActivity board = openBoard(host, api);

        tap(text(board, "确认"));

        // A confirm without strokes fires no callback, leaves the board open and keeps no image.
        assertTrue(events.isEmpty());
        assertFalse(board.isFinishing());
        assertNull(api.getSignatureBitmap(0));
    }

    @Test
    public void cancelReportsOnCancelOnceAndCloses() {
        SignatureActivity board = openBoard(host, api);
        draw(pad(board));

        tap(text(board, "取消"));

        assertEquals("[cancel 0 SIGN_TYPE_SIGN]", events.toString());
        assertTrue(board.isFinishing());
        // Drawing before cancel leaves no sign result behind.
        assertNull(events.result);
    }

    @Test
    public void clearReportsOnDismissAndEmptiesThePad() {
        SignatureActivity board = openBoard(host, api);
        BJCAAnySignCmd526TouchViewForApi pad = pad(board);
        draw(pad);

        // The first ImageButton on the board is the clear button.
        tap(first(board, ImageButton.class));

        assertEquals("[dismiss 0 SIGN_TYPE_SIGN]", events.toString());
        assertFalse(pad.isDrawn);
        // Clearing reports dismiss, empties the pad and leaves the board open for another attempt.
        assertFalse(board.isFinishing());
    }

    @Test
    public void boardOfAnUnknownTypeCloses() {
        // The intent is built by hand with an unknown type, so the board finishes straight after
        // setup.
        Intent intent = new Intent(host, SignatureActivity.class).putExtra("index", 200).putExtra("type", "other");

        assertTrue(Robolectric.buildActivity(SignatureActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void badInputGetsItsResultCode() {
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.showSignatureDialog(5));
        // A second call within a second is refused whatever its index.
        assertEquals(SignatureAPI.ERROR_REPEATCLICK, api.showSignatureDialog(0));
        // Neither refused call started an activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        assertEquals(SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER, api.addSignatureObj(signatureObj(null)));
        // Signer keeps no name when it is given an empty one.
        assertEquals(SignatureAPI.ERROR_SIGNATURE_UNAME_FORMAT,
                api.addSignatureObj(signatureObj(new Signer("", "222"))));
        SignatureObj noRule = signatureObj(new Signer("李四", "333"));
        // A fresh XYZ rule without setXYZRule leaves the XYZ part empty, which is refused.
        noRule.SignRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        assertEquals(SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_XYZ, api.addSignatureObj(noRule));
        SignatureObj badSpan = signatureObj(new Signer("李四", "333"));
        // Here the span end equals the title length (5), which is refused. The end must lie below
        // the length.
        badSpan.titleSpanToOffset = badSpan.title.length();
        assertEquals(SignatureAPI.ERROR_SIGNATURE_title_WRONG_SPAN, api.addSignatureObj(badSpan));

        assertEquals(SignatureAPI.ERROR_NULL_CHANNEL, api.setChannel(""));
        // A non-empty channel can still be refused, as this mixed one is.
        assertEquals(SignatureAPI.ERROR_ILLEGAL_CHANNEL, api.setChannel("abc123"));

        SignatureAPI released = new SignatureAPI(host);
        released.finalizeAPI();
        // An API finalized before any use refuses the call as not initialised.
        assertEquals(SignatureAPI.ERROR_API_NOT_INITED, released.showSignatureDialog(0));
    }
}
