/*
 * Tests the older launcher, BJCAAnySignCore, which takes settings through applySignatureObj, needs
 * a listener, and starts core.SignatureActivity from openSignActivity, returning 0 on success. The
 * listener appends each callback's name to events and keeps the last sign result, so the tests
 * compare the callback sequence as a string. Other tests check the codes for refused settings and
 * the board's cancel when it cannot be built. The last test drives a mass-mode touch pad directly
 * to check that a stroke still ends in the point record.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static cn.org.bjca.anysign.BoardTouch.draw;
import static cn.org.bjca.anysign.BoardTouch.first;
import static cn.org.bjca.anysign.BoardTouch.host;
import static cn.org.bjca.anysign.BoardTouch.started;
import static cn.org.bjca.anysign.BoardTouch.tap;
import static cn.org.bjca.anysign.BoardTouch.text;
import static cn.org.bjca.anysign.BoardTouch.touch;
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
    /**
     * Set only by onSignResult, so it stays null when only cancel or clear fired.
     */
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
        host = host();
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

    /**
     * The order is apply, then listener, then open. The board is the activity that host was asked
     * to start.
     */
    private SignatureActivity open(BJCAAnySignSignatureObj obj) {
        BJCAAnySignCore core = new BJCAAnySignCore(host);
        assertEquals(0, core.applySignatureObj(obj));
        core.setResultListener(listener);
        assertEquals(0, core.openSignActivity());
        return started(host, SignatureActivity.class);
    }

    @Test
    public void boardReportsClearAndTheSignature() {
        SignatureActivity board = open(settings("请张三签字"));
        BJCAAnySignCmd526TouchViewForApi pad = first(board, BJCAAnySignCmd526TouchViewForApi.class);
        draw(pad);
        // On this board the first ImageButton clears. It reports onClear, and the board stays
        // usable for a second stroke.
        tap(first(board, ImageButton.class));
        assertEquals("[clear]", events.toString());

        draw(pad);
        tap(text(board, "确认"));

        assertEquals("[clear, sign]", events.toString());
        assertEquals(0, result.resultCode);
        assertTrue(result.signature.getWidth() > 0);
        assertEquals("-1", result.pointStack[result.pointStack.length - 1].split(",")[2]);
        // No evidence picture is configured, so eviPic stays null.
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
        // The bad span is refused with a non-zero code, and nothing is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aBoardThatCannotBeBuiltIsReportedAndCloses() {
        // The board that depends on the name's length needs a name.
        BJCAAnySignSignatureObj noName = settings("请签字");
        noName.signName = null;
        noName.signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;

        // openSignActivity still returns 0 and the board starts. It then reports cancel and closes
        // itself.
        SignatureActivity board = open(noName);

        assertEquals("[cancel]", events.toString());
        assertTrue(board.isFinishing());
    }

    @Test
    public void massModeStrokeLiftedOnThePreviewHalfEnds() {
        // A 600x300 pad in mass mode is built directly, with no board around it.
        BJCAAnySignCmd526TouchViewForApi pad = new BJCAAnySignCmd526TouchViewForApi(host,
                BJCAAnySignConfigManager.getInstance(host), 600, 300, true,
                BJCAAnySignCmd526TouchViewForApi.TOUCH_MODE_MASS);
        long t = SystemClock.uptimeMillis();
        // Written on the right (input) half, the finger slides into the left half and lifts there.
        touch(pad, MotionEvent.ACTION_DOWN, 500, 150, t, t);
        for (int i = 1; i <= 6; i++) {
            // Each step moves 40 left and 5 down, so the sixth move reaches x 260, y 180, past the
            // 300 middle of the pad.
            touch(pad, MotionEvent.ACTION_MOVE, 500 - i * 40, 150 + i * 5, t, t + i * 16);
        }
        // The finger lifts at x 200, inside the left half, 120 ms after going down.
        touch(pad, MotionEvent.ACTION_UP, 200, 180, t, t + 120);
        pad.destroy();

        String[] points = pad.getPointsRecordString().split("\n");
        // The stroke still ends with -1 in the third field of the last point line.
        assertEquals("-1", points[points.length - 1].split(",")[2]);
    }
}
