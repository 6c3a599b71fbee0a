/*
 * Exercises comment signing through SignatureAPI. setUp adds a two-character comment at index 0,
 * laid out one character per line. Each test opens the comment screen from a plain host activity
 * and writes characters with synthetic strokes. It then checks the input row, status texts,
 * toasts, the Events listener and the kept comment bitmap. write() is the unit of input: one
 * zigzag, then a wait until the row's length changes. Several tests tap cancel at the end to close
 * the screen.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.BoardTouch.Events;
import cn.org.bjca.anysign.android.api.core.UI.WritingPad;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static cn.org.bjca.anysign.BoardTouch.await;
import static cn.org.bjca.anysign.BoardTouch.button;
import static cn.org.bjca.anysign.BoardTouch.first;
import static cn.org.bjca.anysign.BoardTouch.host;
import static cn.org.bjca.anysign.BoardTouch.idle;
import static cn.org.bjca.anysign.BoardTouch.inkedPixels;
import static cn.org.bjca.anysign.BoardTouch.savePng;
import static cn.org.bjca.anysign.BoardTouch.started;
import static cn.org.bjca.anysign.BoardTouch.tap;
import static cn.org.bjca.anysign.BoardTouch.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Comment signing through SignatureAPI: add a comment, open its screen, copy the text character
 * by character on the pad (each character goes into the input row once the pen rests), then
 * confirm, delete or cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentSignTest {

    private Activity host;
    private SignatureAPI api;
    private final Events events = new Events();
    /**
     * Kept as a field so a test can change the commitment or the recognition flag before opening
     * the screen.
     */
    private CommentObj comment;

    @Before
    public void setUp() {
        host = host();
        api = new SignatureAPI(host);
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 1, "dp"));
        comment = new CommentObj(0, rule, new Signer("张三", "222"));
        // Two characters to copy, hence the 1/2 progress text after one delete and the two-cell
        // image.
        comment.commitment = "同意";
        // One character a line of 100 x 80: the comment image is one cell wide and two high.
        comment.mass_words_in_single_line = 1;
        comment.single_width = 100;
        // Two characters at one per line give a 100 × 160 image: one 100 px column and two 80 px
        // rows.
        comment.single_height = 80;
        assertEquals(SignatureAPI.SUCCESS, api.addCommentObj(comment));
        api.setOnSignatureResultListener(events);
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
    }

    private CommentActivity openScreen() {
        // Only index 0 exists; any other index is refused, as the cancel test shows.
        assertEquals(SignatureAPI.SUCCESS, api.showCommentDialog(0));
        return started(host, CommentActivity.class);
    }

    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text contains the string, so a longer status line still counts.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * A zigzag on the pad's input half, then the pen rests until the character is in the row.
     */
    private static void write(Activity screen) throws Exception {
        WritingPad pad = first(screen, WritingPad.class);
        BJCAAnySignCustomizedEditText row = first(screen, BJCAAnySignCustomizedEditText.class);
        // The length is read before the stroke, so any change, growth or shrink, ends the wait.
        int before = row.length();
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        // x runs from 55% to 95% of the width in eight 5% steps, 40 ms apart, with y swinging
        // between 20% and 80% of the height. Step 1 is at (0.60, 0.80) and step 8 at (0.95, 0.20),
        // and the up comes 400 ms after the down.
        touch(pad, MotionEvent.ACTION_DOWN, w * 0.55f, h * 0.5f, t, t);
        for (int i = 1; i <= 8; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, w * (0.55f + i * 0.05f), h * (i % 2 == 0 ? 0.2f : 0.8f), t, t + i * 40);
        }
        touch(pad, MotionEvent.ACTION_UP, w * 0.95f, h * 0.5f, t, t + 400);
        await(() -> row.length() != before);
        // One more idle runs the main-looper tasks due after the row changed, before the caller
        // looks at the screen.
        idle();
    }

    @Test
    public void writtenCommentIsConfirmedAsOneImage() throws Exception {
        CommentActivity screen = openScreen();
        BJCAAnySignCustomizedEditText row = first(screen, BJCAAnySignCustomizedEditText.class);

        write(screen);
        // One character takes four positions of the row.
        assertEquals(4, row.length());
        write(screen);
        // Each character is a 4-character image slot of the row.
        assertEquals(8, row.length());
        // This text is shown once every character of the comment has been written.
        assertTrue(shows(screen, "输入完成！"));
        assertTrue(savePng(screen.getWindow().getDecorView(), "target/screens/comment_screen.png"));

        tap(button(screen, "确认"));

        assertEquals("[sign 0 SIGN_TYPE_COMMENT]", events.toString());
        assertEquals(0, events.result.resultCode);
        assertEquals(100, events.result.signature.getWidth());
        assertEquals(160, events.result.signature.getHeight());
        // Each 80 px row is one character's cell, so ink in both shows the two characters were
        // placed on separate lines.
        Bitmap top = Bitmap.createBitmap(events.result.signature, 0, 0, 100, 80);
        Bitmap bottom = Bitmap.createBitmap(events.result.signature, 0, 80, 100, 80);
        assertTrue(inkedPixels(top) > 0);
        assertTrue(inkedPixels(bottom) > 0);
        assertTrue(screen.isFinishing());
        Bitmap kept = api.getCommentBitmap(0);
        // The kept copy has the same 100 × 160 size as the reported image.
        assertEquals(100, kept.getWidth());
        assertEquals(160, kept.getHeight());
    }

    @Test
    public void deleteRemovesTheLastCharacterAndConfirmWaitsForAll() throws Exception {
        CommentActivity screen = openScreen();
        BJCAAnySignCustomizedEditText row = first(screen, BJCAAnySignCustomizedEditText.class);
        write(screen);
        write(screen);

        // Delete takes the last character, leaving one of the two.
        tap(button(screen, "删除"));
        idle();

        assertEquals(4, row.length());
        assertTrue(shows(screen, "已写 1/2 字"));
        tap(button(screen, "确认"));
        idle();
        // Confirming with a character missing shows a toast and reports nothing.
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertFalse(screen.isFinishing());
        // Nothing was confirmed, so no comment bitmap is kept.
        assertNull(api.getCommentBitmap(0));
    }

    @Test
    public void charactersWrittenBeforeOthersKeepTheirSlots() throws Exception {
        // Changed before the screen opens, so three characters are expected.
        comment.commitment = "同意了";
        CommentActivity screen = openScreen();
        BJCAAnySignCustomizedEditText row = first(screen, BJCAAnySignCustomizedEditText.class);

        // Written in the order: the last, the first, the middle one.
        write(screen);
        row.setSelection(0);
        write(screen);
        // Offset 4 is after the first image, so the third character written goes between the two.
        row.setSelection(4);
        write(screen);

        Editable text = row.getEditableText();
        for (BJCAAnySignTaggedImageSpan span : text.getSpans(0, text.length(), BJCAAnySignTaggedImageSpan.class)) {
            // Tags follow slots, so a span starting at 4 carries tag 1.
            assertEquals(text.getSpanStart(span) / 4, span.tag);
        }
        tap(button(screen, "取消"));
    }

    @Test
    public void writingClearedBeforeItsRecognitionIsAskedForAgain() throws Exception {
        comment.isdistinguish = true;
        CommentActivity screen = openScreen();
        WritingPad pad = first(screen, WritingPad.class);
        BJCAAnySignCustomizedEditText row = first(screen, BJCAAnySignCustomizedEditText.class);
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        // One short stroke on the pad's input half.
        touch(pad, MotionEvent.ACTION_DOWN, w * 0.6f, h * 0.3f, t, t);
        touch(pad, MotionEvent.ACTION_MOVE, w * 0.8f, h * 0.7f, t, t + 40);
        touch(pad, MotionEvent.ACTION_UP, w * 0.9f, h * 0.7f, t, t + 80);
        // The pen rests (the pad asks for recognition), then the row is tapped, which clears the pad.
        Thread.sleep(1500);
        row.performClick();
        idle();

        assertEquals("请在输入框内输入", ShadowToast.getTextOfLatestToast());
        // The row stays empty; the cleared writing never became a character.
        assertEquals(0, row.length());
        tap(button(screen, "取消"));
    }

    @Test
    public void cancelReportsOnCancel() {
        CommentActivity screen = openScreen();

        tap(button(screen, "取消"));

        assertEquals("[cancel 0 SIGN_TYPE_COMMENT]", events.toString());
        assertTrue(screen.isFinishing());
        // Only index 0 was added, so index 1 is refused with ERROR_WRONG_SIGNINDEX.
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.showCommentDialog(1));
    }
}
