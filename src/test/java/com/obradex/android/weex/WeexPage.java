/*
 * Stands in for the Weex engine in Robolectric tests. It holds one WXSDKInstance on the given
 * context and calls a registered module method through that instance, choosing the thread from the
 * method's JSMethod annotation. It then drains the main looper, so answers posted there are
 * already in an Answers list when the test reads them. Tests read status and data off the newest
 * answer, or feed activity results straight into instance.
 */
package com.obradex.android.weex;

import android.content.Context;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Weex engine's part in tests: a page on a context, whose modules come from the
 * registry, called as the engine calls them (off the main thread when the method is marked
 * uiThread = false), with every answer recorded.
 */
public class WeexPage {

    /**
     * Public so tests can hand it activity results and reach its image adapter, as a host activity
     * would.
     */
    public final WXSDKInstance instance;

    public WeexPage(Context context) {
        instance = new WXSDKInstance(context);
    }

    /** The answers one call got, through its success and failure callbacks alike. */
    public static class Answers implements JSCallback {
        /**
         * Copy-on-write because a module may answer on the weex-js-thread thread while the test
         * thread reads the list.
         */
        public final List<Map<String, Object>> all = new CopyOnWriteArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Object data) {
            // Every answer must be a map; any other value throws ClassCastException here.
            all.add((Map<String, Object>) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Kept-alive answers go into the same list, so a listener that fires twice leaves two
            // entries.
            invoke(data);
        }

        public Map<String, Object> last() {
            // Null when nothing has answered yet; otherwise the newest, since answers are appended
            // in arrival order.
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }

        public Object status() {
            // status and data read only the newest answer, and give null both when nothing
            // answered and when the key is absent.
            return all.isEmpty() ? null : last().get("status");
        }

        public Object data() {
            return all.isEmpty() ? null : last().get("data");
        }

        @Override
        public String toString() {
            return all.toString();
        }
    }

    /**
     * Pairs the arguments up as key, value: map("a", 1, "b", 2) gives {a=1, b=2}. Keys must be
     * strings, a repeated key keeps its last value, and an odd count throws on the missing value
     * at i + 1.
     */
    public static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Calls module.method(option, success, failure) and runs the main thread's pending work. */
    public Answers call(String module, String method, Object option) throws Exception {
        Answers answers = new Answers();
        // One Answers serves as both the success and the failure callback, so only status tells
        // which one fired.
        call(module, method, new Object[]{option, answers, answers});
        return answers;
    }

    public void call(final String module, final String method, final Object[] args) throws Exception {
        boolean uiThread = true;
        // Scans the module class's public methods. A method without JSMethod leaves the default
        // main-thread call, and among overloads the last annotated one seen decides.
        for (Method m : instance.getModule(module).getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)) {
                uiThread = m.getAnnotation(JSMethod.class).uiThread();
            }
        }
        if (uiThread) {
            instance.callModuleMethod(module, method, args);
        } else {
            // The worker can't throw into this thread, so its exception is parked in the array and
            // rethrown after join.
            final Exception[] thrown = new Exception[1];
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        instance.callModuleMethod(module, method, args);
                    } catch (Exception e) {
                        thrown[0] = e;
                    }
                }
            }, "weex-js-thread");
            thread.start();
            // join makes the off-thread call synchronous: call never returns before the module
            // method has returned.
            thread.join();
            if (thrown[0] != null) {
                throw thrown[0];
            }
        }
        // Runs whatever the module posted to the main looper, so answers delivered there are
        // recorded before call returns.
        settle();
    }

    public static void settle() {
        // Runs the tasks already due on Robolectric's main looper; anything posted for later stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
