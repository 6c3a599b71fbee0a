/*
 * Helpers that drive the signature SDK's screens under Robolectric. Activities are built from the
 * host's queue of started intents, and views are found by walking the decor view tree. Input is
 * sent as synthetic MotionEvents with explicit down and event times. Waiting combines real sleeps
 * with draining the main looper, because pen-rest and recognition work runs on other threads and
 * posts back. Events records each callback as a string, so a whole sequence is checked with one
 * toString() comparison.
 */
package cn.org.bjca.anysign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the signature SDK's tests do to its screens: open them, find their views, touch, draw and
 * tap, wait for background work, and read what the listener got.
 */
public final class BoardTouch {

    /** The listener's calls as "sign|cancel|dismiss index type", with the last result. */
    public static final class Events extends ArrayList<String> implements OnSignatureResultListener {
        /**
         * Stays null until onSignResult runs, and each later result replaces it, so only the last
         * one is held.
         */
        public SignResult result;

        @Override
        public void onSignResult(SignResult signResult) {
            result = signResult;
            add("sign " + signResult.signIndex + " " + signResult.signType);
        }

        @Override
        public void onCancel(int signIndex, SignatureType signType) {
            add("cancel " + signIndex + " " + signType);
        }

        @Override
        public void onDismiss(int signIndex, SignatureType signType) {
            add("dismiss " + signIndex + " " + signType);
        }
    }

    public static Activity host() {
        // setup() takes the activity through create, start and resume, so it can start the SDK's
        // screens straight away.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity the host started last, which must be of the given type, set up. */
    public static <T extends Activity> T started(Activity host, Class<T> type) {
        // Takes the next queued start off the host's shadow, so each started screen can be opened
        // only once. The class-name check fails fast if the SDK started a different screen.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    public static SignatureActivity openBoard(Activity host, SignatureAPI api) {
        assertEquals(SignatureAPI.SUCCESS, api.showSignatureDialog(0));
        return started(host, SignatureActivity.class);
    }

    /**
     * Walks depth-first, parent before children, with the root itself included. Matches are
     * appended to found, which is also returned, so callers pass a fresh list.
     */
    public static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    public static <T extends View> T first(Activity screen, Class<T> type) {
        // Returns the first match in tree order; when there is none, get(0) throws, so a missing
        // view fails the test.
        return all(screen.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    public static View text(Activity screen, String text) {
        for (TextView v : all(screen.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            // Compares each TextView's whole current text exactly, buttons included since they
            // extend TextView.
            if (text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no " + text);
    }

    /** The image button described by the word. */
    public static View button(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose content description contains the word, ignoring case, so an image
        // button without text is still found.
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    public static void touch(View v, int action, float x, float y, long downTime, long time) {
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events are at (5, 5), inside any view at least that large, with the up 50 ms after
        // the down.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t, t + 50);
    }

    /** One stroke, a zigzag from left to right at the given height (0..1) of the pad. */
    public static void stroke(View pad, float height) {
        stroke(pad, height, 0.05f);
    }

    private static void stroke(View pad, float height, float swing) {
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        // The stroke starts at 20% of the width, and twelve moves of 5% each, 16 ms apart, end at
        // 80%. y alternates around the height: for height 0.5 and swing 0.05, odd steps sit at
        // 0.55 and even steps at 0.45.
        touch(pad, MotionEvent.ACTION_DOWN, w * 0.2f, h * height, t, t);
        for (int i = 1; i <= 12; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.05f), h * (height + (i % 2 == 0 ? -swing : swing)), t, t + i * 16);
        }
        // The up comes 220 ms after the down, after the last move at 192 ms.
        touch(pad, MotionEvent.ACTION_UP, w * 0.8f, h * height, t, t + 220);
    }

    /** One stroke across the middle of the pad. */
    public static void draw(View pad) {
        stroke(pad, 0.5f, 0.1f);
    }

    public static int inkedPixels(Bitmap bitmap) {
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Any pixel with a non-zero alpha byte counts, and the unsigned shift keeps the
                // sign bit out of the comparison.
                if ((bitmap.getPixel(x, y) >>> 24) != 0) inked++;
            }
        }
        return inked;
    }

    public static void idle() {
        // Runs only the main-looper tasks due now; work still running on other threads is not
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads (input timer, recognition) post to the main looper until done. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Allows eight seconds of wall-clock time, checked before each 50 ms sleep, so a condition
        // that is already true returns at once.
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
            idle();
        }
    }

    /** Whether the view's picture was written to the file as a PNG. */
    public static boolean savePng(View view, String path) throws IOException {
        // ARGB_8888 keeps alpha, so parts the view leaves undrawn stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private BoardTouch() {
    }
}
