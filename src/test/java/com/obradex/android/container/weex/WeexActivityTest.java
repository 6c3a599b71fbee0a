/*
 * Tests WeexActivity, which renders a Weex bundle from a URI in a WeexFragment's WXSDKInstance.
 * The bundle URI and optional JSON data come in as intent extras. The instance receives the bundle
 * URL, init data wrapped under param_, and options holding a viewport and an environment. Reading
 * the bundle happens off the main thread, so settle sleeps and idles the looper until the answer
 * lands. An unreadable bundle leaves the container hidden and logs a failure, and activity
 * results, back and destroy are passed on to the page's modules.
 */
package com.obradex.android.container.weex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obradex.android.basic.ApplicationContext;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Weex container screen over the stand-in Weex engine, which reads the bundle but runs no script.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {

    /**
     * A fresh folder per test, removed afterwards, holds the bundle files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A page's module that records what its instance passes on. */
    public static class ProbeModule extends WXModule {
        final List<String> events = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Records the request code, result code and the data extra in one string, so the order
            // and values can be checked together.
            events.add("result " + requestCode + " " + resultCode + " " + data.getStringExtra("data"));
        }

        @Override
        public void onActivityDestroy() {
            events.add("destroy");
        }
    }

    @Before
    public void setUp() {
        // Rebinds the process-wide ApplicationContext to this test's application by clearing its
        // initialized flag.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
    }

    private String bundle() throws Exception {
        File file = folder.newFile("app.js");
        try (FileWriter out = new FileWriter(file)) {
            out.write("// weex bundle\n");
        }
        return "file://" + file.getPath();
    }

    private static ActivityController<WeexActivity> open(String uri, String data) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexActivity.class)
                .putExtra("__PARAM_KEY_URI", uri)
                .putExtra("__PARAM_KEY_DATA", data)
                .putExtra("__PARAM_KEY_OPTION_ANIMATED", false);
        ActivityController<WeexActivity> controller = Robolectric.buildActivity(WeexActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** The engine reads the bundle off the main thread and answers on it. */
    private static void settle() throws InterruptedException {
        // About 400 ms in 20 rounds: each sleep gives the background read time to finish, and each
        // idle runs the answer it posts to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View container(Activity activity) {
        return activity.findViewById(R.id.com_obradex_android_container_core_container_activity_fragment);
    }

    private static WXSDKInstance instance(WeexActivity activity) {
        // The screen's first fragment is the WeexFragment that owns the instance.
        WeexFragment fragment = (WeexFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return fragment.weexInstance;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rendersTheBundleWithItsOptionsAndInitData() throws Exception {
        String uri = bundle();
        WeexActivity activity = open(uri, "{\"a\":\"b\"}").get();
        assertEquals(View.VISIBLE, container(activity).getVisibility());

        WXSDKInstance instance = instance(activity);
        assertEquals(uri, instance.getBundleUrl());
        // The data extra is passed on wrapped under the key param_.
        assertEquals("{\"param_\":{\"a\":\"b\"}}", instance.getInitData());
        Map<String, Object> options = instance.getOptions();
        assertEquals(uri, options.get("bundleUrl"));
        Map<String, Object> muweex = (Map<String, Object>) options.get("muweex");
        Viewport viewport = (Viewport) muweex.get("viewport");
        // The page is as wide as the screen, and in immersive mode its top inset is the status bar.
        assertEquals(viewport.getVirtualWidth(), viewport.getWidth());
        assertTrue(viewport.getHeight() > 0 && viewport.getPaddingTop() > 0);
        Map<String, Object> env = (Map<String, Object>) muweex.get("env");
        // The environment's locale follows the test's default English locale.
        assertEquals("en", ((Map<String, String>) env.get("locale")).get("language"));
    }

    @Test
    public void aBundleThatCannotBeReadFailsTheContainer() throws Exception {
        ShadowLog.clear();
        // A file URI that does not exist, with no data extra.
        WeexActivity activity = open(new File(folder.getRoot(), "missing.js").toURI().toString(), null).get();
        assertEquals(View.INVISIBLE, container(activity).getVisibility());
        String log = ShadowLog.getLogsForTag("WeexActivity").toString();
        // The container stays hidden, and the log names the failure together with
        // WXSDKInstance.ERR_BUNDLE_LOAD.
        assertTrue(log, log.contains("onContainerCreatedFailure") && log.contains(WXSDKInstance.ERR_BUNDLE_LOAD));
    }

    @Test
    public void resultsBackAndDestroyReachThePage() throws Exception {
        // Registered before the screen opens, so the instance creates a ProbeModule that getModule
        // can return.
        WXSDKEngine.registerModule("Probe", ProbeModule.class);
        ActivityController<WeexActivity> controller = open(bundle(), null);
        WeexActivity activity = controller.get();
        ProbeModule probe = (ProbeModule) instance(activity).getModule("Probe");

        Intent request = new Intent(activity, Activity.class);
        activity.startActivityForResult(request, 5);
        // The result for request code 5 with RESULT_OK, which is -1, is passed on to the page's
        // module.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", "{}"));
        // The stand-in runs no script, so no page takes the back key and the screen closes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroying the activity calls onActivityDestroy on the module, after the result recorded
        // earlier.
        controller.pause().stop().destroy();
        assertEquals("[result 5 -1 {}, destroy]", probe.events.toString());
    }
}
