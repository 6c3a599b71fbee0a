/*
 * Exercises Navigator's routing and option handling against Robolectric's record of started
 * activities. The URL given to forward chooses the target: web pages go to a web screen, Weex
 * templates and bundles go to a Weex screen, and other paths go to an ARouter route. Builder
 * options travel as string extras on the Intent. Each test first resets the process-wide
 * ApplicationContext, so that its activity stack holds only this run's activities, and open pushes
 * one more activity onto that stack. Forwards use protectionTime(0) unless the dropping of quick
 * repeats is the thing under test.
 */
package com.obradex.android.navigator;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.container.core.constant.ScreenOrientation;
import com.obradex.android.container.web.WebActivity;
import com.obradex.android.container.web.WebBrowserActivity;
import com.obradex.android.container.weex.WeexActivity;
import com.obradex.android.container.weex.WeexBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * This is the first activity on the freshly bound stack, and the milestone and root test
     * treats it as the root.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The activity stack is a process-wide singleton: bind it to this test's application.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
        host = open();
    }

    private static Activity open() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webUrlOpensTheWebScreenWithTheOptionsAsExtras() {
        Map<String, String> data = Collections.singletonMap("k", "v");
        Navigator.from(host).protectionTime(0L).title("Page").data(data).forward("file:///tmp/page.html");
        // Web URLs default to browser mode and to immersive, dark, portrait and animated.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Page", intent.getStringExtra("__PARAM_KEY_TITLE"));
        assertEquals("file:///tmp/page.html", intent.getStringExtra("__PARAM_KEY_URI"));
        // The data map is sent as one JSON string, so a single-entry map becomes an object with
        // one key.
        assertEquals("{\"k\":\"v\"}", intent.getStringExtra("__PARAM_KEY_DATA"));
        assertTrue(intent.getBooleanExtra("__PARAM_KEY_OPTION_ANIMATED", false));
        assertEquals("IMMERSIVE", intent.getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE"));
        assertEquals("DARK", intent.getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE"));
        assertEquals("PORTRAIT", intent.getStringExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION"));

        Navigator.from(host).protectionTime(0L).browserMode(false).animated(false).statusBarStyle("light")
                .forward("https://127.0.0.1/index");
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("__PARAM_KEY_OPTION_ANIMATED", true));
        assertEquals("LIGHT", intent.getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE"));
    }

    @Test
    public void weexUrlOpensTheWeexScreenWithTheTemplateAsUri() {
        // A null orientation keeps the one set before it.
        Navigator.from(host).protectionTime(0L).statusBarMode("hidden").screenOrientation(ScreenOrientation.LANDSCAPE)
                .screenOrientation((ScreenOrientation) null)
                .forwardForResult("http://127.0.0.1/1.html?_wx_tpl=http://127.0.0.1/app.js&a=1", 7);
        // forwardForResult records the request code alongside the Intent, so the Intent is read
        // back through getNextStartedActivityForResult, not getNextStartedActivity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(WeexActivity.class.getName(), started.intent.getComponent().getClassName());
        // The _wx_tpl value becomes the URI and the remaining query parameter a=1 is appended to
        // it, so the page URL in front is not passed on.
        assertEquals("http://127.0.0.1/app.js?a=1", started.intent.getStringExtra("__PARAM_KEY_URI"));
        assertEquals("HIDDEN", started.intent.getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE"));
        assertEquals("LANDSCAPE", started.intent.getStringExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION"));

        // A file URL ending in .js counts as a Weex bundle, and browser mode selects the browser
        // variant of the Weex screen.
        Navigator.from(host).protectionTime(0L).browserMode(true).forward("file:///tmp/app.js");
        assertEquals(WeexBrowserActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherPathsGoToTheirRouteWithTheBundle() {
        ARouter.init(RuntimeEnvironment.getApplication());
        // Under Robolectric there are no dex files, so ARouter's scan finds not even its own routes:
        // add its group and let it look up its interceptor service again.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "afterInit");
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                // The route's group name matches the first segment of its path, and it points at a
                // plain Activity, so the started Intent can be checked without a real target
                // screen.
                atlas.put("/navtest/target", RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/navtest/target", "navtest", -1, Integer.MIN_VALUE));
            }
        });
        // withString values are carried over as extras on the routed activity's Intent.
        Navigator.from(host).protectionTime(0L).withString("id", "42").forward("/navtest/target");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("id"));
    }

    @Test
    public void fromTheApplicationWithNoScreenOpenThePageStartsInANewTask() {
        // A new activity stack with nothing on it, as when a notification handler navigates.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
        // Starting from the Application, with nothing on the new stack, the started Intent is
        // recorded on the application rather than on an activity.
        Navigator.from(RuntimeEnvironment.getApplication()).protectionTime(0L).forward("file:///tmp/notice.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which this
        // assertion confirms Navigator sets.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void forwardAndBackWithinTheProtectionTimeAreDropped() throws InterruptedException {
        Thread.sleep(500); // the window of a forward made by an earlier test has passed
        Navigator.from(host).forward("file:///tmp/a.html");
        // With the default protection time, this second forward and the back call below both fall
        // inside the window opened by the first forward, so both are ignored.
        Navigator.from(host).forward("file:///tmp/b.html");
        Navigator.from(host).back();
        assertEquals("file:///tmp/a.html", shadowOf(host).getNextStartedActivity().getStringExtra("__PARAM_KEY_URI"));
        // Only the first forward reached the host; nothing else was started.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(host.isFinishing());

        // With a zero window the back call goes through and finishes the host.
        Navigator.from(host).protectionTime(0L).back();
        assertTrue(host.isFinishing());
    }

    @Test
    public void milestoneAndRootCallsWorkOnTheActivityStack() {
        Activity b = open();
        // b is marked as the milestone, so backToMilestone from d finishes every activity above b,
        // here c and d, and leaves b itself.
        Navigator.from(b).createMilestone();
        Activity c = open();
        Activity d = open();
        Navigator.from(d).backToMilestone();
        assertTrue(c.isFinishing() && d.isFinishing());
        assertFalse(b.isFinishing());

        Activity e = open();
        // backToRoot finishes everything above the root host, here b and e, while the host itself
        // stays.
        Navigator.from(e).backToRoot();
        assertTrue(b.isFinishing() && e.isFinishing());
        assertFalse(host.isFinishing());
    }
}
