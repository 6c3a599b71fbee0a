/*
 * Starts the Weex engine with the app's image adapter, registers the modules, then makes one call
 * of each module from a page on a Robolectric activity and prints every answer in call order. Most
 * calls answer at once. The dialog, scanner and locale listener answer only after the test clicks,
 * returns an activity result or sends a broadcast. The assertions then check that ten calls
 * succeeded, the scanner and calendar failed and the error handler stayed silent. A last check
 * shows that page images go through the configured adapter.
 */
package com.obradex.android.weex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.obradex.android.container.weex.WeexImageAdapter;
import com.obradex.android.storage.Storage;
import com.obradex.android.weex.WeexPage.Answers;
import com.obradex.android.weex.module.MUApplicationGlobalListenerModule;
import com.obradex.android.widget.R;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static com.obradex.android.weex.WeexPage.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The example of a page calling the modules: the engine started as the app starts it, then one
 * call of each of the 13 modules that loadAll registers, with the answers printed.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexPluginLoaderTest {

    @After
    public void tearDown() {
        // setItem in the test opened the process-wide store; destroying it lets the next test
        // start with its own database.
        Storage.getInstance().destroy();
    }

    @Test
    public void everyRegisteredModuleAnswersAPageCall() throws Exception {
        // The adapter set here is the one the image check at the end reaches through the page's
        // instance.
        WXSDKEngine.initialize(RuntimeEnvironment.getApplication(),
                new InitConfig.Builder().setImgAdapter(new WeexImageAdapter()).build());
        // Registration comes before the page calls, because each call looks its module up by name.
        WeexPluginLoader.loadAll();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeexPage page = new WeexPage(activity);
        // Insertion order keeps the printout in call order.
        Map<String, Answers> answers = new LinkedHashMap<>();
        answers.put("MULogger.info", page.call("MULogger", "info", map("tag", "crewPage", "message", "page shown")));
        answers.put("MUTracker.setUserIdentifier", page.call("MUTracker", "setUserIdentifier", map("userIdentifier", "crew-42")));
        answers.put("MUNavigator.forward", page.call("MUNavigator", "forward", map("path", "file:///tmp/plan.html")));
        answers.put("MUApm.setUserIdentifier", page.call("MUApm", "setUserIdentifier", map("userIdentifier", "crew-42")));
        answers.put("MUStorage.setItem", page.call("MUStorage", "setItem", map("scope", "global", "key", "lastPlan", "value", "A320")));
        answers.put("MUEventCenter.emit", page.call("MUEventCenter", "emit", map("name", "refresh", "data", "plan")));
        answers.put("MULoading.show", page.call("MULoading", "show", map("message", "正在加载…")));
        answers.put("MUToast.showInfo", page.call("MUToast", "showInfo", map("message", "已保存")));
        answers.put("MUErrorHandler.handleError", page.call("MUErrorHandler", "handleError", map("errorMessage", "render failed")));

        // These answer once the user or the system has acted.
        Answers alert = page.call("MUDialog", "showAlert", map("message", "已保存"));
        // Clicking the confirm button is what makes the alert answer; until then its Answers list
        // is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialogconfirm_confirm).performClick();
        answers.put("MUDialog.showAlert (confirm tapped)", alert);
        Answers scan = page.call("MUScanner", "scan", map());
        // Request code 2 belongs to the scanner, and a cancelled result becomes a failure answer
        // with status -1.
        page.instance.onActivityResult(2, Activity.RESULT_CANCELED, null);
        answers.put("MUScanner.scan (scanner cancelled)", scan);
        Answers locale = page.call("MUApplicationGlobalListener", "onAppLocaleChanged", map());
        // The locale listener answers only when this broadcast arrives, with the locale carried as
        // an extra.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                MUApplicationGlobalListenerModule.ACTION_APPLICATION_LOCALE_CHANGED).putExtra("locale", Locale.CHINA));
        // Broadcast delivery runs on the main looper, so it must be drained before the answer is
        // recorded.
        WeexPage.settle();
        answers.put("MUApplicationGlobalListener.onAppLocaleChanged (locale broadcast)", locale);
        Answers calendar = new Answers();
        // colour is not an option the calendar knows, so the call answers -1. The three-element
        // form lets the test pass a parsed fastjson object and its own callbacks.
        page.call("MUCalendar", "open", new Object[]{JSON.parseObject("{\"pickerMode\":\"single\",\"colour\":\"red\"}"), calendar, calendar});
        answers.put("MUCalendar.open (unknown option)", calendar);

        for (Map.Entry<String, Answers> entry : answers.entrySet()) {
            System.out.println(entry.getKey() + " -> " + entry.getValue());
        }
        // Thirteen entries, one per module call, show that no key was overwritten.
        assertEquals(13, answers.size());
        for (String call : new String[]{"MULogger.info", "MUTracker.setUserIdentifier", "MUNavigator.forward",
                "MUApm.setUserIdentifier", "MUStorage.setItem", "MUEventCenter.emit", "MULoading.show",
                "MUToast.showInfo", "MUDialog.showAlert (confirm tapped)",
                "MUApplicationGlobalListener.onAppLocaleChanged (locale broadcast)"}) {
            // Status 0 means success. The call name is the assertion message, so a failure names
            // its module.
            assertEquals(call, 0, answers.get(call).status());
        }
        // Both failures arrive through the failure callback, which is the same Answers object.
        assertEquals(-1, scan.status());
        assertEquals(-1, calendar.status());
        // The error handler only logs.
        assertTrue(answers.get("MUErrorHandler.handleError").all.isEmpty());

        // Page images go through the app's image adapter: Glide shows the placeholder at once.
        ImageView image = new ImageView(activity);
        assertNull(image.getDrawable());
        // The file does not exist, yet a drawable appears at once: the adapter sets a placeholder
        // before any load completes.
        page.instance.getImgLoaderAdapter().setImage("file:///nowhere/crew.png", image, WXImageQuality.NORMAL, new WXImageStrategy());
        assertNotNull(image.getDrawable());
    }
}
