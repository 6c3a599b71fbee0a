/*
 * Renders the two container screens end to end. A bare host activity forwards through Navigator
 * first to a local HTML file and then to a local JS bundle. Each started Intent is turned into a
 * real activity, checked for a visible container view and saved as a PNG. The temporary folder
 * supplies the files, settle drives the main looper with real sleeps in between so that posted
 * work and animations finish, and find walks the view tree to reach the WebView.
 * ApplicationContext must be reset and bound to this run's application before any navigation.
 */
package com.obradex.android.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.container.web.WebBrowserActivity;
import com.obradex.android.container.weex.WeexActivity;

import cn.org.bjca.anysign.BoardTouch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The example: a screen forwards to a local web page and to a local Weex bundle, and each container
 * screen shows; a PNG of each goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class NavigatorScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void forwardsToALocalWebPageAndToAWeexPage() throws Exception {
        // ApplicationContext is a process-wide singleton; clearing its initialized flag lets
        // initialize bind it again to the application of this test run.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        String page = "file://" + write("page.html", "<html><head><title>Local page</title></head><body>Hello</body></html>");
        // A protection time of 0 keeps this forward from being dropped as too close to an earlier
        // one.
        Navigator.from(host).protectionTime(0L).title("Local page").forward(page);
        Activity web = open(shadowOf(host).getNextStartedActivity());
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        // Robolectric does not load the page, so the start and finish callbacks are sent by hand
        // to the WebView's client before the screen settles.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        settle();
        assertEquals(WebBrowserActivity.class, web.getClass());
        assertEquals(View.VISIBLE, container(web).getVisibility());
        shot(web, "container_web");

        String bundle = "file://" + write("app.js", "// weex bundle\n");
        // The .js bundle with a data map leads to WeexActivity, as the assertion below checks, not
        // to a web screen.
        Navigator.from(host).protectionTime(0L).data(Collections.singletonMap("user", "demo")).forward(bundle);
        Activity weex = open(shadowOf(host).getNextStartedActivity());
        assertEquals(WeexActivity.class, weex.getClass());
        assertEquals(View.VISIBLE, container(weex).getVisibility());
        shot(weex, "container_weex");
    }

    private String write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file.getPath();
    }

    private static Activity open(Intent intent) throws Exception {
        // The started Intent names its target class; loading that class and building it with the
        // same Intent takes the screen through its lifecycle as the system would.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the Weex stand-in read its bundle and the enter animation and opaque switch run. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms real sleep and a 150 ms looper advance: each sleep gives work off
        // the main thread time to post back, and each idle runs what was posted plus any delayed
        // callbacks, about 1.5 s of looper time in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    private static View container(Activity activity) {
        // The container view is looked up by its id from the core container library's resources,
        // which both screens share.
        return activity.findViewById(com.obradex.android.container.core.R.id.com_obradex_android_container_core_container_activity_fragment);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void shot(Activity activity, String name) throws Exception {
        // The target/screens path is relative to the working directory of the test run.
        BoardTouch.savePng(activity.getWindow().getDecorView(), "target/screens/" + name + ".png");
    }
}
