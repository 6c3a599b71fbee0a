package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.WritingPad;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    private final List<String> events = new ArrayList<>();
    private SignResult result;

    private final OnSignatureResultListener listener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult signResult) {
            result = signResult;
            events.add("sign " + signResult.signIndex + " " + signResult.signType);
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
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 1, "dp"));
        CommentObj comment = new CommentObj(0, rule, new Signer("张三", "222"));
        comment.commitment = "同意";
        // One character a line of 100 x 80: the comment image is one cell wide and two high.
        comment.mass_words_in_single_line = 1;
        comment.single_width = 100;
        comment.single_height = 80;
        assertEquals(SignatureAPI.SUCCESS, api.addCommentObj(comment));
        api.setOnSignatureResultListener(listener);
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
    }

    private CommentActivity openScreen() {
        assertEquals(SignatureAPI.SUCCESS, api.showCommentDialog(0));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CommentActivity.class, started).setup().get();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View button(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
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

    /**
     * A zigzag on the pad's input half, then the pen rests until the character is in the row.
     */
    private static void write(Activity screen) throws InterruptedException {
        WritingPad pad = find(screen.getWindow().getDecorView(), WritingPad.class);
        BJCAAnySignCustomizedEditText row = find(screen.getWindow().getDecorView(), BJCAAnySignCustomizedEditText.class);
        int before = row.length();
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, w * 0.55f, h * 0.5f, t, t);
        for (int i = 1; i <= 8; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, w * (0.55f + i * 0.05f), h * (i % 2 == 0 ? 0.2f : 0.8f), t, t + i * 40);
        }
        touch(pad, MotionEvent.ACTION_UP, w * 0.95f, h * 0.5f, t, t + 400);
        for (int i = 0; i < 50 && row.length() == before; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    private static void savePng(Activity screen, String path) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void writtenCommentIsConfirmedAsOneImage() throws Exception {
        CommentActivity screen = openScreen();
        View decor = screen.getWindow().getDecorView();
        BJCAAnySignCustomizedEditText row = find(decor, BJCAAnySignCustomizedEditText.class);

        write(screen);
        assertEquals(4, row.length());
        write(screen);
        // Each character is a 4-character image slot of the row.
        assertEquals(8, row.length());
        assertTrue(shows(screen, "输入完成！"));
        savePng(screen, "target/screens/comment_screen.png");

        tap(button(screen, "确认"));

        assertEquals("[sign 0 SIGN_TYPE_COMMENT]", events.toString());
        assertEquals(0, result.resultCode);
        assertEquals(100, result.signature.getWidth());
        assertEquals(160, result.signature.getHeight());
        Bitmap top = Bitmap.createBitmap(result.signature, 0, 0, 100, 80);
        Bitmap bottom = Bitmap.createBitmap(result.signature, 0, 80, 100, 80);
        assertTrue(inkedPixels(top) > 0);
        assertTrue(inkedPixels(bottom) > 0);
        assertTrue(screen.isFinishing());
        Bitmap kept = api.getCommentBitmap(0);
        assertEquals(100, kept.getWidth());
        assertEquals(160, kept.getHeight());
    }

    @Test
    public void deleteRemovesTheLastCharacterAndConfirmWaitsForAll() throws Exception {
        CommentActivity screen = openScreen();
        View decor = screen.getWindow().getDecorView();
        BJCAAnySignCustomizedEditText row = find(decor, BJCAAnySignCustomizedEditText.class);
        write(screen);
        write(screen);

        tap(button(screen, "删除"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, row.length());
        assertTrue(shows(screen, "已写 1/2 字"));
        tap(button(screen, "确认"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertFalse(screen.isFinishing());
        assertNull(api.getCommentBitmap(0));
    }

    @Test
    public void cancelReportsOnCancel() {
        CommentActivity screen = openScreen();

        tap(button(screen, "取消"));

        assertEquals("[cancel 0 SIGN_TYPE_COMMENT]", events.toString());
        assertTrue(screen.isFinishing());
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.showCommentDialog(1));
    }
}
