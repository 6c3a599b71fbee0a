/*
 * Tests WebActivity and WebBrowserActivity. Each screen opens from an intent carrying a title, a
 * URL and an animation flag, and loads the URL into a platform WebView wrapped by WVUCWebView. The
 * container view stays invisible until a page finishes without an error, and the test plays those
 * page events by hand through the WebViewClient that ShadowWebView captured. Back first walks the
 * page history and then finishes the screen. The browser variant adds a title bar that follows the
 * same show rule.
 */
package com.obradex.android.container.web;

import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obradex.android.basic.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container screen over the stand-in web view; the platform web view's page events are
 * played through Robolectric's ShadowWebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String URL = "file:///tmp/container/page.html";

    @Before
    public void setUp() {
        // ApplicationContext is a process-wide singleton that initializes once. Resetting
        // mInitialized rebinds it to this test's application.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
    }

    private static <T extends WebActivity> T open(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("__PARAM_KEY_TITLE", "Local page")
                .putExtra("__PARAM_KEY_URI", URL)
                .putExtra("__PARAM_KEY_OPTION_ANIMATED", false);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the activity posted during setup, including the page load request.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The platform web view loads its page: it reports the start and the end. */
    private static void loaded(WebView web) {
        // Calls the captured client as the platform would: a start, then a finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
    }

    private static View container(WebActivity activity) {
        return activity.findViewById(R.id.com_obradex_android_container_core_container_activity_fragment);
    }

    private static WebView platformWebView(View view) {
        // Depth-first search that returns the first WebView in the view tree, or null if none is
        // found.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = platformWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loadsTheUrlAndShowsThePageWhenItHasFinished() {
        WebActivity activity = open(WebActivity.class);
        WebView web = platformWebView(container(activity));
        // The platform WebView sits directly inside WVUCWebView.
        assertTrue(web.getParent() instanceof WVUCWebView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Hidden until onPageFinished reports the page.
        assertEquals(View.INVISIBLE, container(activity).getVisibility());

        loaded(web);
        assertEquals(View.VISIBLE, container(activity).getVisibility());
    }

    @Test
    public void aFailedLoadIsReportedAndKeepsThePageHiddenUntilALaterLoadSucceeds() {
        ShadowLog.clear();
        WebActivity activity = open(WebActivity.class);
        WebView web = platformWebView(container(activity));
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        // An error between start and finish marks the load as failed, so the finish that follows
        // keeps the container hidden.
        shadow.getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", URL);
        shadow.getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.INVISIBLE, container(activity).getVisibility());
        String log = ShadowLog.getLogsForTag("WebActivity").toString();
        // The failure is logged under the WebActivity tag, first the error with its code and then
        // the failed container creation.
        assertTrue(log, log.contains("onContainerErrorOccurred") && log.contains("errorCode: -6"));
        assertTrue(log, log.contains("onContainerCreatedFailure"));

        // A later clean start and finish shows the container, so an earlier failure does not keep
        // it hidden for good.
        loaded(web);
        assertEquals(View.VISIBLE, container(activity).getVisibility());
    }

    @Test
    public void backStepsThroughThePageHistoryThenCloses() {
        WebActivity activity = open(WebActivity.class);
        ShadowWebView shadow = shadowOf(platformWebView(container(activity)));
        // While the page has history, back steps it back once and the screen stays open.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        // With no history left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserModeShowsTheTitleBarWithThePage() {
        WebBrowserActivity activity = open(WebBrowserActivity.class);
        // The title bar shows the title extra but stays hidden until the page finishes, like the
        // container.
        assertEquals(View.INVISIBLE, activity.titleBar.getVisibility());
        assertEquals("Local page", ((TextView) activity.titleBar.findViewById(R.id.com_obradex_android_container_browser_title)).getText().toString());

        loaded(platformWebView(container(activity)));
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
        // The title bar's back button finishes the screen.
        activity.titleBar.findViewById(R.id.com_obradex_android_container_browser_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
