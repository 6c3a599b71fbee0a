/*
 * Exercises the modules that need no screen (storage, event center, logger, tracker, APM, error
 * handler and the locale listener) by calling them through a WeexPage as a page would. Each test
 * registers the modules and builds a fresh activity and page. tearDown destroys the shared store
 * so storage state does not carry over between tests. Answers are checked by status and data, and
 * side effects by reading Robolectric's captured log under the tags the modules write to.
 */
package com.obradex.android.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.obradex.android.storage.Storage;
import com.obradex.android.weex.WeexPage;
import com.obradex.android.weex.WeexPage.Answers;
import com.obradex.android.weex.WeexPluginLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static com.obradex.android.weex.WeexPage.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The modules without a screen of their own, called through the registry as a page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    private Activity activity;
    private WeexPage page;

    @Before
    public void setUp() {
        // Registered again for every test; the page built below looks modules up only when it
        // calls them.
        WeexPluginLoader.loadAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WeexPage(activity);
    }

    @After
    public void tearDown() {
        // The store is a process-wide singleton: let the next test open its own database.
        Storage.getInstance().destroy();
    }

    /**
     * Reads one item and asserts that the read itself succeeded, so a missing item shows only in
     * the returned data.
     */
    private Object get(HashMap<String, Object> option) throws Exception {
        Answers answers = page.call("MUStorage", "getItem", option);
        assertEquals(0, answers.status());
        return answers.data();
    }

    private void set(Object... keysAndValues) throws Exception {
        // A refused write fails the test here, at the write, instead of surfacing later as a wrong
        // read.
        assertEquals(0, page.call("MUStorage", "setItem", map(keysAndValues)).status());
    }

    @Test
    public void storageKeepsItemsApartByScopeGroupOwnerAndNamespace() throws Exception {
        set("scope", "global", "key", "k", "value", "global value");
        set("scope", "group", "group", "g1", "key", "k", "value", "group value");
        // owner is the default scope.
        set("group", "g1", "owner", "u1", "key", "k", "value", "owner value");
        set("namespace", "crew", "scope", "global", "key", "k", "value", "crew value");

        // Every read uses the same key k, so each match proves the four writes went to four
        // separate places.
        assertEquals("global value", get(map("scope", "global", "key", "k")));
        assertEquals("group value", get(map("scope", "group", "group", "g1", "key", "k")));
        assertEquals("owner value", get(map("group", "g1", "owner", "u1", "key", "k")));
        assertEquals("crew value", get(map("namespace", "crew", "scope", "global", "key", "k")));
        // Nothing stored there: success with an empty data object.
        assertFalse(get(map("scope", "group", "group", "g2", "key", "k")) instanceof String);
        assertFalse(get(map("group", "g1", "owner", "u2", "key", "k")) instanceof String);

        set("scope", "global", "key", "k", "value", "changed");
        // Writing again to the same place replaces the value.
        assertEquals("changed", get(map("scope", "global", "key", "k")));
        assertEquals(0, page.call("MUStorage", "removeItem", map("scope", "global", "key", "k")).status());
        assertFalse(get(map("scope", "global", "key", "k")) instanceof String);
        // Removal stays within its own scope: the owner item stored under the same key survives.
        assertEquals("owner value", get(map("group", "g1", "owner", "u1", "key", "k")));
    }

    @Test
    public void storageFailsOnAnUnknownScopeOrTheReservedNamespace() throws Exception {
        // page is not a known scope. Both set and get refuse it with -1 instead of falling back to
        // another scope.
        assertEquals(-1, page.call("MUStorage", "setItem", map("scope", "page", "key", "k", "value", "v")).status());
        assertEquals(-1, page.call("MUStorage", "getItem", map("scope", "page", "key", "k")).status());
        // Refused even though the scope is valid; the message shows the namespace name itself is
        // rejected.
        Answers answers = page.call("MUStorage", "removeItem", map("namespace", "NAMESPACE_DEFAULT", "scope", "global", "key", "k"));
        assertEquals(-1, answers.status());
        assertEquals("Not allowed namespace:NAMESPACE_DEFAULT", answers.last().get("message"));
    }

    @Test
    public void eventCenterDeliversEmittedDataToItsListenersUntilCancelled() throws Exception {
        // One listener on the default channel and one on channel crew, both for the same name.
        Answers heard = page.call("MUEventCenter", "listen", map("name", "refresh"));
        Answers otherChannel = page.call("MUEventCenter", "listen", map("name", "refresh", "channel", "crew"));
        assertTrue(heard.all.isEmpty());

        // The emit call answers success on its own; the listeners answer separately.
        assertEquals(0, page.call("MUEventCenter", "emit", map("name", "refresh", "data", map("id", 7))).status());
        // A further drain runs anything the emit left queued before the listeners are checked.
        WeexPage.settle();
        assertEquals(1, heard.all.size());
        // The listener gets the emitted map as its data, while the crew listener on the other
        // channel gets nothing.
        assertEquals(map("id", 7), heard.data());
        assertTrue(otherChannel.all.isEmpty());

        // Cancelled by name without a channel, which removes the default-channel listener.
        assertEquals(0, page.call("MUEventCenter", "cancelListen", map("name", "refresh")).status());
        page.call("MUEventCenter", "emit", map("name", "refresh", "data", "again"));
        page.call("MUEventCenter", "emit", map("name", "refresh", "channel", "crew", "data", "crew only"));
        WeexPage.settle();
        // Still one: the emit after cancelling did not reach it, while the crew emit still reached
        // the crew listener.
        assertEquals(1, heard.all.size());
        assertEquals("crew only", otherChannel.data());

        // A name that is not a string fails the call.
        assertEquals(-1, page.call("MUEventCenter", "emit", map("name", 7)).status());
    }

    /**
     * Null when nothing was logged under the tag; otherwise the newest message.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loggerTrackerAndApmPassTheCallOnAndSkipEmptyInput() throws Exception {
        assertEquals(0, page.call("MULogger", "warn", map("tag", "crewPage", "message", "login password=abc123")).status());
        // The text after password is replaced by asterisks before it is logged.
        assertEquals("login password*****", lastLog("crewPage"));
        // The same message is also logged under TLog, prefixed with the page tag twice as tag/tag.
        assertEquals("crewPage/crewPage: login password*****", lastLog("TLog"));
        // An empty message is skipped, and still answered with success.
        int logged = ShadowLog.getLogsForTag("crewPage").size();
        assertEquals(0, page.call("MULogger", "error", map("tag", "crewPage")).status());
        // An unchanged count shows nothing was logged.
        assertEquals(logged, ShadowLog.getLogsForTag("crewPage").size());

        // This must run before trackEvent, because the identifier set here appears in that event's
        // global data.
        assertEquals(0, page.call("MUTracker", "setUserIdentifier", map("userIdentifier", "crew-42")).status());
        JSONObject eventData = new JSONObject();
        eventData.put("plan", "A320");
        assertEquals(0, page.call("MUTracker", "trackEvent", map("eventId", "open_plan", "eventLabel", "训练计划", "eventData", eventData)).status());
        // Id, label, event data and the global identifier all reach the TCAgent log line.
        assertEquals("onEvent id=open_plan label=训练计划 data={plan=A320} global={userIdentifier=crew-42}", lastLog("TCAgent"));
        // eventData is required.
        assertEquals(-1, page.call("MUTracker", "trackEvent", map("eventId", "open_plan")).status());

        assertEquals(0, page.call("MUApm", "setUserIdentifier", map("userIdentifier", "crew-42")).status());
        assertEquals(0, page.call("MUApm", "handleCrashMessage", map("tag", "plan.js", "message", "TypeError: x is undefined")).status());
        // Crash messages go to TLog as MUApm/tag: message.
        assertEquals("MUApm/plan.js: TypeError: x is undefined", lastLog("TLog"));
        assertEquals(0, page.call("MUApm", "handleCrashMessage", map("tag", "plan.js")).status());
        // The last TLog line is unchanged, so the call without a message logged nothing even
        // though it succeeded.
        assertEquals("MUApm/plan.js: TypeError: x is undefined", lastLog("TLog"));
    }

    @Test
    public void errorHandlerLogsTheErrorWithoutAnswering() throws Exception {
        // The error handler called neither callback, so the list stays empty.
        Answers answers = page.call("MUErrorHandler", "handleError", map("errorMessage", "render failed"));
        assertTrue(answers.all.isEmpty());
        assertEquals("render failed", lastLog("MUErrorHandlerModule"));
    }

    @Test
    public void globalListenerAnswersEveryLocaleBroadcast() throws Exception {
        Answers answers = page.call("MUApplicationGlobalListener", "onAppLocaleChanged", map());
        // The call itself produces no answer until a broadcast comes.
        assertTrue(answers.all.isEmpty());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        String action = MUApplicationGlobalListenerModule.ACTION_APPLICATION_LOCALE_CHANGED;

        broadcasts.sendBroadcast(new Intent(action).putExtra("locale", Locale.US));
        WeexPage.settle();
        // The locale arrives split into region and language: Locale.US gives US and en.
        assertEquals(map("locale", map("region", "US", "language", "en")), answers.data());
        // Without a locale the broadcast is ignored.
        broadcasts.sendBroadcast(new Intent(action));
        broadcasts.sendBroadcast(new Intent(action).putExtra("locale", Locale.CHINA));
        WeexPage.settle();
        // Two answers, not three, because the broadcast without a locale extra produced none.
        assertEquals(2, answers.all.size());
        assertEquals(map("locale", map("region", "CN", "language", "zh")), answers.data());
    }
}
