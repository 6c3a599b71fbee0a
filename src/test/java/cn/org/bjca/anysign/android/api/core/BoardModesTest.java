/*
 * Exercises the signature board through SignatureAPI end to end. Each test adds a SignatureObj at
 * index 0, opens the board from a plain host activity, writes with synthetic strokes and reads
 * what Events received. setUp points handwriting recognition at a local HwrServer, whose recorded
 * request bodies the tests parse, and tearDown releases the API before stopping that server.
 * Multiword tests count character images in the input row, recognition tests wait for toasts, and
 * camera tests grant the permission before opening the board.
 */
package cn.org.bjca.anysign.android.api.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.widget.ImageButton;
import android.util.Base64;

import cn.org.bjca.anysign.BoardTouch.Events;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.HashEvidenceObj;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.hwr.HwrServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static cn.org.bjca.anysign.BoardTouch.await;
import static cn.org.bjca.anysign.BoardTouch.button;
import static cn.org.bjca.anysign.BoardTouch.first;
import static cn.org.bjca.anysign.BoardTouch.host;
import static cn.org.bjca.anysign.BoardTouch.idle;
import static cn.org.bjca.anysign.BoardTouch.openBoard;
import static cn.org.bjca.anysign.BoardTouch.savePng;
import static cn.org.bjca.anysign.BoardTouch.started;
import static cn.org.bjca.anysign.BoardTouch.stroke;
import static cn.org.bjca.anysign.BoardTouch.tap;
import static cn.org.bjca.anysign.BoardTouch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The board's other modes through SignatureAPI: the multiword board (one character at a time into
 * the input row), the handwriting-recognition check against the recognition stand-in
 * (cn.org.bjca.anysign.hwr.HwrServer), and a photo taken on confirm by the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardModesTest {

    private Activity host;
    private SignatureAPI api;
    private HwrServer hwr;
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty Events.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws IOException {
        host = host();
        api = new SignatureAPI(host);
        assertEquals(SignatureAPI.SUCCESS, api.setChannel("999999"));
        hwr = new HwrServer(0);
        BJCAAnySignOCRCapture capture = new BJCAAnySignOCRCapture();
        capture.text = "张三";
        // Recognition requests go to the local server. The recognition test reads them back: appID
        // as userID, serviceID as serviceID, the Base64 text as hwrInfo.text and count as
        // hwrInfo.hwrNum.
        capture.IPAddress = hwr.getAddress();
        capture.appID = "123";
        capture.serviceID = "999999";
        capture.count = 5;
        assertEquals(SignatureAPI.SUCCESS, api.startOCR(capture));
        api.setOnSignatureResultListener(events);
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
        hwr.stop();
    }

    private static SignRule rule() {
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        // Every object in these tests uses this same position, given in dp.
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "dp"));
        return rule;
    }

    private SignatureObj add(String name, BJCASignatureBoardType board) {
        SignatureObj obj = new SignatureObj(0, rule(), new Signer(name, "222"));
        // single_width sets the width of each merged character image, so three characters give the
        // 600 px image checked in the first test.
        obj.single_width = 200;
        obj.single_height = 121;
        obj.enableSignatureRecording = true;
        obj.signatureBoardType = board;
        assertEquals(SignatureAPI.SUCCESS, api.addSignatureObj(obj));
        return obj;
    }

    /**
     * Counts image spans rather than text length, because each written character is one span
     * covering several positions of the row.
     */
    private static int characters(BJCAAnySignCustomizedEditText row) {
        Editable text = row.getEditableText();
        return text.getSpans(0, text.length(), BJCAAnySignTaggedImageSpan.class).length;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void multiwordBoardMergesOneImagePerCharacter() throws Exception {
        add("张三丰", BJCASignatureBoardType.BJCAAnySignMultiwordType);
        SignatureActivity board = openBoard(host, api);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, board.getRequestedOrientation());
        final BJCAAnySignCmd526TouchViewForApi pad = first(board, BJCAAnySignCmd526TouchViewForApi.class);
        final BJCAAnySignCustomizedEditText row = first(board, BJCAAnySignCustomizedEditText.class);

        // Each character goes into the input row once the pen has rested (0.9 s), and the pad clears.
        stroke(pad, 0.5f);
        await(() -> characters(row) == 1);
        assertFalse(pad.isDrawn);
        // Confirm with a character missing keeps the board open.
        tap(text(board, "确认"));
        // Nothing is reported; the board stays open rather than sending a partial signature.
        assertTrue(events.isEmpty());

        stroke(pad, 0.4f);
        // Saved while the second character is still pending, as a picture of the board mid-input;
        // the result is not checked.
        savePng(board.getWindow().getDecorView(), "target/screens/multiword_board.png");
        await(() -> characters(row) == 2);
        // The second character is deleted and written again.
        tap(first(board, ImageButton.class));
        assertEquals(1, characters(row));
        stroke(pad, 0.4f);
        await(() -> characters(row) == 2);
        // The third is written with the cursor between the two.
        row.setSelection(4);
        stroke(pad, 0.6f);
        await(() -> characters(row) == 3);
        tap(text(board, "确认"));

        // Exactly one callback is expected: the sign result, with no cancel or dismiss.
        assertEquals("[sign 0 SIGN_TYPE_SIGN]", events.toString());
        // The three character images side by side, each drawn single_width (200) wide.
        assertEquals(600, events.result.signature.getWidth());
        // Each character's points lie in its own pad width, in the row's order: the one written
        // between (at 0.6 of the pad's height) in the middle, the second (at 0.4) last. The deleted
        // character's are gone, so none lies a fourth pad width out.
        float[] lowest = new float[3];
        // Each point string starts with x and y. Dividing x by the 720 px screen width gives the
        // character's slot, so x 1000 falls in slot 1. lowest keeps the largest y, the lowest
        // point on screen, for each slot, and a point in a fourth slot would overrun the array and
        // fail.
        for (String point : events.result.pointStack) {
            String[] p = point.split(",");
            int page = Integer.parseInt(p[0]) / board.getResources().getDisplayMetrics().widthPixels;
            lowest[page] = Math.max(lowest[page], Float.parseFloat(p[1]));
        }
        // Slot 0 was written at 0.5 of the pad, slot 1 at 0.6 and slot 2 at 0.4, so their lowest
        // points order as 2, 0, 1.
        assertTrue(lowest[2] < lowest[0] && lowest[0] < lowest[1]);
        // The kept copy is scaled by SIG_SCALE_RATIO (0.5 below a dp ratio of 2.9).
        assertEquals(Math.round(events.result.signature.getWidth() * 0.5f), api.getSignatureBitmap(0).getWidth());
        assertTrue(board.isFinishing());
    }

    @Test
    public void multiwordCharactersKeepTheirSlotsWhenWrittenBeforeOthers() throws Exception {
        add("张三丰", BJCASignatureBoardType.BJCAAnySignMultiwordType);
        SignatureActivity board = openBoard(host, api);
        BJCAAnySignCmd526TouchViewForApi pad = first(board, BJCAAnySignCmd526TouchViewForApi.class);
        final BJCAAnySignCustomizedEditText row = first(board, BJCAAnySignCustomizedEditText.class);

        // Written in the order: the last, the first, the middle one.
        stroke(pad, 0.5f);
        await(() -> characters(row) == 1);
        // With the cursor at 0, the next character goes in front of the one already written.
        row.setSelection(0);
        stroke(pad, 0.5f);
        await(() -> characters(row) == 2);
        // Offset 4 is after the first image, so the third character written lands in the middle,
        // and the row reads second, third, first in order of writing.
        row.setSelection(4);
        stroke(pad, 0.5f);
        await(() -> characters(row) == 3);
        // The first is deleted and one more written at the end.
        row.setSelection(4);
        tap(first(board, ImageButton.class));
        // Moving the cursor back to the end makes the new character fill slot 2.
        row.setSelection(row.length());
        stroke(pad, 0.5f);
        await(() -> characters(row) == 3);

        // Each image's tag is its slot in the row; the stroke (0.2 to 0.8 of the pad's width)
        // fills as much of the character image.
        Editable text = row.getEditableText();
        for (BJCAAnySignTaggedImageSpan span : text.getSpans(0, text.length(), BJCAAnySignTaggedImageSpan.class)) {
            // With four positions per character, a span starting at 8 must carry tag 2.
            assertEquals(text.getSpanStart(span) / 4, span.tag);
            Bitmap image = ((BitmapDrawable) span.getDrawable()).getBitmap();
            int right = 0;
            // right ends as the rightmost column holding any ink.
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    if ((image.getPixel(x, y) >>> 24) != 0) right = x;
                }
            }
            assertTrue(right > image.getWidth() * 0.75f);
        }
    }

    @Test
    public void longNameOnTheWordNumberBoardGetsTheMultiwordBoard() {
        add("欧阳娜娜娜", BJCASignatureBoardType.BJCAAnySignWordNumberTransformType);
        SignatureActivity board = openBoard(host, api);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, board.getRequestedOrientation());
        // first throws when the row is missing, so this line checks that the multiword board was
        // chosen for the longer name.
        first(board, BJCAAnySignCustomizedEditText.class);

        tap(text(board, "取消"));

        // A cancel reports the object's index and the signature type.
        assertEquals("[cancel 0 SIGN_TYPE_SIGN]", events.toString());
        assertTrue(board.isFinishing());
    }

    @Test
    public void recognitionRefusesWritingThatDoesNotReadAsTheName() throws Exception {
        // A comment screen with recognition, closed before, leaves recognition at the capture's address.
        CommentObj comment = new CommentObj(0, rule(), new Signer("张三", "222"));
        comment.commitment = "同意";
        comment.isdistinguish = true;
        assertEquals(SignatureAPI.SUCCESS, api.addCommentObj(comment));
        assertEquals(SignatureAPI.SUCCESS, api.showCommentDialog(0));
        tap(button(started(host, CommentActivity.class), "取消"));
        // Drops the comment screen's cancel callback, so the checks below see only the board's
        // events.
        events.clear();

        SignatureObj obj = add("张三", BJCASignatureBoardType.BJCAAnySignSinglePageType);
        obj.isdistinguish = true;
        obj.distinguishErrorText = "签名与姓名不符";
        SignatureActivity board = openBoard(host, api);
        BJCAAnySignCmd526TouchViewForApi pad = first(board, BJCAAnySignCmd526TouchViewForApi.class);

        // One stroke reads as one character ("张" or "三"), not as the name.
        stroke(pad, 0.5f);
        // Confirm sends the strokes for recognition, and the refusal arrives as a toast posted
        // from another thread, so the test awaits it.
        tap(text(board, "确认"));
        await(() -> "签名与姓名不符".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        // The refused writing is cleared from the pad, and the board stays open for another try.
        assertFalse(pad.isDrawn);
        assertFalse(board.isFinishing());

        // The request carries the capture's ids and text and the strokes.
        JsonObject request = JsonParser.parseString(hwr.requests.get(0)).getAsJsonObject();
        assertEquals("123", request.get("userID").getAsString());
        assertEquals("999999", request.get("serviceID").getAsString());
        JsonObject info = request.getAsJsonObject("hwrInfo");
        // Base64 flag 0 is DEFAULT, and the text decodes as UTF-8 back to the capture's text.
        assertEquals("张三", new String(Base64.decode(info.get("text").getAsString(), 0), "UTF-8"));
        assertEquals(5, info.get("hwrNum").getAsInt());

        // Two strokes, with a pause between them, read as the name: the signature is accepted.
        Thread.sleep(1000);
        stroke(pad, 0.4f);
        Thread.sleep(200);
        stroke(pad, 0.6f);
        tap(text(board, "确认"));
        await(() -> !events.isEmpty());
        assertEquals("[sign 0 SIGN_TYPE_SIGN]", events.toString());
        // There is one request per confirm: the refused one and the accepted one.
        assertEquals(2, hwr.requests.size());
        assertTrue(board.isFinishing());
    }

    @Test
    public void multiwordBoardChecksEachCharacter() throws Exception {
        SignatureObj obj = add("张三", BJCASignatureBoardType.BJCAAnySignMultiwordType);
        obj.isdistinguish = true;
        SignatureActivity board = openBoard(host, api);
        BJCAAnySignCmd526TouchViewForApi pad = first(board, BJCAAnySignCmd526TouchViewForApi.class);
        final BJCAAnySignCustomizedEditText row = first(board, BJCAAnySignCustomizedEditText.class);

        // Two strokes read as "张三", not as the first character "张": refused, the pad is cleared.
        stroke(pad, 0.4f);
        Thread.sleep(200);
        stroke(pad, 0.6f);
        // No confirm tap is needed on this board; the check runs once the pen rests, and the
        // refusal clears the writing instead of adding it.
        await(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, characters(row));
        assertFalse(pad.isDrawn);

        stroke(pad, 0.5f);
        await(() -> characters(row) == 1);
        // Each pen rest sent a request: one for the refused pair of strokes and one for the
        // accepted single stroke.
        assertEquals(2, hwr.requests.size());
    }

    private SignatureActivity cameraBoard(SignatureObj obj) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted on the application's shadow before the board opens, so the
        // board finds it already given.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        obj.openCamera = true;
        SignatureActivity board = openBoard(host, api);
        // The preview opens the camera once it is attached.
        idle();
        stroke(first(board, BJCAAnySignCmd526TouchViewForApi.class), 0.5f);
        // Confirm is what takes the photo; callers check what followed.
        tap(text(board, "确认"));
        return board;
    }

    @Test
    public void photoTakenOnConfirmIsAddedAsEvidence() {
        SignatureObj obj = add("张三", BJCASignatureBoardType.BJCAAnySignSinglePageType);
        cameraBoard(obj);

        assertEquals("[sign 0 SIGN_TYPE_SIGN]", events.toString());
        // One JPEG entry with a non-empty hash is expected in the object's photo evidence.
        List<HashEvidenceObj> photos = obj.Points.CertOID.BioFeature.PhotoArray;
        assertEquals(1, photos.size());
        assertEquals("image/jpeg", photos.get(0).Format);
        assertTrue(photos.get(0).Hash.length() > 0);
    }

    @Test
    public void photoWithoutAFaceIsRefusedWhenFaceDetectionIsOn() throws Exception {
        final SignatureObj obj = add("张三", BJCASignatureBoardType.BJCAAnySignSinglePageType);
        // Set before cameraBoard opens the board, so detection applies to the photo taken on
        // confirm.
        obj.openFaceDetection = true;
        SignatureActivity board = cameraBoard(obj);

        // The camera stand-in's picture is a plain grey frame: no face, so another picture is asked for.
        await(() -> obj.checkfaceMarkedwords.equals(ShadowToast.getTextOfLatestToast()));
        // The refused photo reports nothing to the listener, and the board stays open.
        assertTrue(events.isEmpty());
        assertFalse(board.isFinishing());
    }
}
