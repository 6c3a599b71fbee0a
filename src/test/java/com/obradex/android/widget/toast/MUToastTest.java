/*
 * Checks how MUToast presents messages. Normally it shows a centred MToast holding the text and,
 * when an icon type is given, an icon view with a background. With notifications turned off for
 * the app, it instead adds a view straight to the activity's window manager and removes it about
 * two seconds later. The overlay tests count the views on the shadow window manager before and
 * after, so they hold however many views the activity window already has.
 */
package com.obradex.android.widget.toast;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.android.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MUToastTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void textAndIconToasts() {
        MUToast.showText(activity, "请先初始化API");
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof MToast);
        // The plain call is short and centred, and it leaves the icon view out of the layout
        // entirely rather than hiding it.
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals("请先初始化API", ((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString());
        assertNull(toast.getView().findViewById(R.id.iv_toast_img));

        String[] types = {MUToast.ICON_TYPE_SUCCESS, MUToast.ICON_TYPE_FAILURE, MUToast.ICON_TYPE_WARNING};
        for (String type : types) {
            // Each icon type is appended to the text so every toast in the loop is distinct; the
            // plain toast plus three icon toasts give the count of four.
            MUToast.showText(activity, "保存成功" + type, MUToast.LENGTH_LONG, type);
            toast = ShadowToast.getLatestToast();
            assertEquals(Toast.LENGTH_LONG, toast.getDuration());
            assertEquals("保存成功" + type, ((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString());
            assertNotNull(toast.getView().findViewById(R.id.iv_toast_img).getBackground());
        }
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void notificationsOffUsesWindowOverlayRemovedAfterTwoSeconds() throws InterruptedException {
        // With notifications off, nothing reaches ShadowToast; one view is added to the window
        // manager instead.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        int before = windowManager.getViews().size();

        MUToast.showText(activity, "错误码：1", MUToast.ICON_TYPE_FAILURE);
        assertEquals(0, ShadowToast.shownToastCount());
        List<View> views = windowManager.getViews();
        assertEquals(before + 1, views.size());
        View overlay = views.get(views.size() - 1);
        assertEquals("错误码：1", ((TextView) overlay.findViewById(R.id.tv_toast_text)).getText().toString());

        // 2300 ms of real time leaves a margin over the two-second lifetime, and idling the main
        // looper afterwards lets the removal run before the count is checked.
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, windowManager.getViews().size());
    }

    @Test
    public void twoOverlaysShownTogetherAreBothRemoved() throws InterruptedException {
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        int before = windowManager.getViews().size();
        // UToast is used directly, without turning notifications off, and each show adds its own
        // view; both must be gone afterwards, so removing one overlay must not leave the other
        // behind.
        UToast.makeText(activity, "第一条").show();
        UToast.makeText(activity, "第二条").show();
        assertEquals(before + 2, windowManager.getViews().size());

        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, windowManager.getViews().size());
    }
}
