package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older launcher: BJCAAnySignCore opens core.SignatureActivity with the applied settings and
 * reports to its BJCAAnySignOnSignatureResultListener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BJCAAnySignCoreTest {

    private Activity host;
    private final List<String> events = new ArrayList<>();
    private BJCAAnySignSignResult result;

    private final BJCAAnySignOnSignatureResultListener listener = new BJCAAnySignOnSignatureResultListener() {
        @Override
        public void onSignResult(BJCAAnySignSignResult signResult) {
            result = signResult;
            events.add("sign");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onClear() {
            events.add("clear");
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BJCAAnySignSignatureObj settings(String title) {
        BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();
        obj.signName = "张三";
        obj.title = title;
        obj.titleSpanFromOffset = 1;
        obj.titleSpanToOffset = 2;
        obj.enableSignatureRecording = true;
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
        return obj;
    }

    private SignatureActivity open(BJCAAnySignSignatureObj obj) {
        BJCAAnySignCore core = new BJCAAnySignCore(host);
        assertEquals(0, core.applySignatureObj(obj));
        core.setResultListener(listener);
        assertEquals(0, core.openSignActivity());
        Intent started = shadowOf(host).getNextStartedActivity();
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

    private static <T extends View> T first(Activity board, Class<T> type) {
        return find(board.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    private static View text(Activity board, String text) {
        for (TextView v : find(board.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no " + text);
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

    private static void draw(BJCAAnySignCmd526TouchViewForApi pad) {
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, t, t);
        for (int i = 1; i <= 12; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.05f), h * (i % 2 == 0 ? 0.4f : 0.6f), t, t + i * 16);
        }
        touch(pad, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, t, t + 220);
    }

    @Test
    public void boardReportsClearAndTheSignature() {
        SignatureActivity board = open(settings("请张三签字"));
        BJCAAnySignCmd526TouchViewForApi pad = first(board, BJCAAnySignCmd526TouchViewForApi.class);
        draw(pad);
        tap(first(board, ImageButton.class));
        assertEquals("[clear]", events.toString());

        draw(pad);
        tap(text(board, "确认"));

        assertEquals("[clear, sign]", events.toString());
        assertEquals(0, result.resultCode);
        assertTrue(result.signature.getWidth() > 0);
        assertEquals("-1", result.pointStack[result.pointStack.length - 1].split(",")[2]);
        assertNull(result.eviPic);
        assertTrue(board.isFinishing());
    }

    @Test
    public void cancelIsReportedAndABadTitleSpanIsRefused() {
        SignatureActivity board = open(settings("请张三签字"));
        tap(text(board, "取消"));
        assertEquals("[cancel]", events.toString());
        assertTrue(board.isFinishing());

        // The span must end inside the title: "张三" is 2 characters, offsets 1..2 are past it.
        BJCAAnySignCore core = new BJCAAnySignCore(host);
        assertEquals(0, core.applySignatureObj(settings("张三")));
        assertEquals(31000405, core.openSignActivity());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
