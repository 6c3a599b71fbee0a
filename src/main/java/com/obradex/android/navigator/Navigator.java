/*
 * Routes a prepared Postman to a screen. forward picks the activity to launch from, then sends
 * Weex-template paths and web paths to registered container activities with fixed intent extras,
 * and sends every other path to ARouter. back finishes the current activity with a matching
 * transition. forward and back share one timestamp, so a call that lands within the request's
 * protectionTime of the previous accepted call is dropped. The Postman must have its defaults
 * filled before either method runs, because the boxed options are unboxed here. The static isWeex,
 * isWeb and getWeexUri classify and rewrite paths for that dispatch.
 */
package com.obradex.android.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.container.web.WebActivity;
import com.obradex.android.container.web.WebBrowserActivity;
import com.obradex.android.container.weex.WeexActivity;
import com.obradex.android.container.weex.WeexBrowserActivity;
import com.obradex.android.toolkit.utility.StringUtil;

import java.util.Set;

public class Navigator {

    /**
     * Query key that names the Weex template inside a route, as in _wx_tpl=/c.js. getWeexUri
     * strips it when it builds the render address.
     */
    public static final String WEEX_URL_PARAM = "_wx_tpl";

    private final String TAG = Navigator.class.getSimpleName();

    /**
     * Holds the sole instance. The JVM initializes this nested class on the first getInstance
     * call, so the Navigator is built lazily and only once.
     */
    private static class SingletonHolder {
        public static final Navigator sInstance = new Navigator();
    }

    public static Navigator getInstance() {
        return Navigator.SingletonHolder.sInstance;
    }

    /**
     * Container classes used by the four launch branches. Each starts as the library default and
     * can be replaced by the matching register method. They are read when each intent is built, so
     * a change affects only later forwards.
     */
    private Class<? extends Activity> mWeexActivityClass = WeexActivity.class;
    private Class<? extends Activity> mWebActivityClass = WebActivity.class;
    private Class<? extends Activity> mWeexBrowserActivityClass = WeexBrowserActivity.class;
    private Class<? extends Activity> mWebBrowserActivityClass = WebBrowserActivity.class;

    /**
     * Wall-clock time of the last accepted forward or back. Both methods share it, so each guards
     * the other against taps that arrive in quick succession.
     */
    private long mLatestForwardTime;

    private Navigator() {
    }

    /**
     * Starts a fresh request on every call, and nothing is shared between Postman objects. Nothing
     * is navigated until forward, forwardForResult or back is called on it.
     */
    public static Postman from(Context context) {
        Postman postman = new Postman(context);
        return postman;
    }

    protected void forward(Postman postman) {
        try {
            // A protectionTime of zero or less turns the guard off. Example: with 500 ms and the
            // last accepted call at 1000, a call at 1300 gives 300 < 500, so it returns without
            // launching and without moving the timestamp. A call at 1600 proceeds.
            if (postman.protectionTime > 0) {
                long now = System.currentTimeMillis();
                if (now - mLatestForwardTime < postman.protectionTime) {
                    return;
                }
            }
            // The timestamp moves before the launch, so a launch that throws below still counts
            // toward the next call's window.
            refreshLatestForwardTime();

            // The caller's own activity is preferred. A non-activity context falls back to the
            // activity returned by the activity manager's peek. Only when that is null does the
            // launch go through the bare context.
            Activity activity = null;
            if (postman.context instanceof Activity) {
                activity = (Activity) postman.context;
            } else {
                activity = ApplicationContext.getInstance().getActivityManager().peek();
            }
            if (activity == null) {
                forwardWithContext(postman);
            } else {
                forwardWithActivity(postman, activity);
            }
        } catch (Exception e) {
            Log.d(TAG, "forward", e);
            // The caller learns that the screen did not open.
            throw e;
        }
    }

    protected void back(Postman postman) {
        try {
            // Uses the same window and timestamp as forward, so a back that comes shortly after a
            // forward is also dropped.
            if (postman.protectionTime > 0) {
                long now = System.currentTimeMillis();
                if (now - mLatestForwardTime < postman.protectionTime) {
                    return;
                }
            }
            refreshLatestForwardTime();

            Activity activity = null;
            if (postman.context instanceof Activity) {
                activity = (Activity) postman.context;
            } else {
                activity = ApplicationContext.getInstance().getActivityManager().peek();
            }
            // With no activity to close there is nothing to do. The previous activity is looked up
            // after finish. The pop animation runs only when the manager's peekPrevious returns
            // one and animated is set; otherwise the transition is turned off with 0, 0.
            if (activity != null) {
                activity.finish();
                Activity previousActivity = ApplicationContext.getInstance().getActivityManager().peekPrevious();
                if (postman.animated && null != previousActivity) {
                    activity.overridePendingTransition(R.anim.com_obradex_android_navigator_activity_pop_enter, R.anim.com_obradex_android_navigator_activity_pop_exit);
                } else {
                    activity.overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "forward", e);
        }
    }

    /**
     * 通过 context 跳转，但是该模式跳转的时候不能显示启动效果
     *
     * @param postman
     */
    protected void forwardWithContext(Postman postman) {
        // requestCode is not used here because a plain Context cannot receive results, and no
        // transition is set. Started outside an activity, the screen needs a new task.
        if (isWeex(postman.path)) {
            // Weex routes launch with the render address from getWeexUri rather than the raw path.
            // browserMode chooses the browser container over the plain one.
            String uri = getWeexUri(postman.path);
            Intent intent = new Intent();
            if (postman.browserMode) {
                intent.setClass(postman.context, getWeexBrowserActivityClass());
            } else {
                intent.setClass(postman.context, getWeexActivityClass());
            }
            // Options travel as extras under fixed keys, with enums passed by name(), so the
            // receiving activity must read the same keys. The title and data go only to the Weex
            // and web containers. The bundle filled by the with methods is not attached here.
            intent.putExtra("__PARAM_KEY_TITLE", postman.title);
            intent.putExtra("__PARAM_KEY_URI", uri);
            intent.putExtra("__PARAM_KEY_DATA", postman.data);
            intent.putExtra("__PARAM_KEY_OPTION_ANIMATED", postman.animated);
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE", postman.statusBarMode.name());
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE", postman.statusBarStyle.name());
            intent.putExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION", postman.screenOrientation.name());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            postman.context.startActivity(intent);
        } else if (isWeb(postman.path)) {
            // Web paths are passed to the container unchanged.
            String uri = postman.path;
            Intent intent = new Intent();
            if (postman.browserMode) {
                intent.setClass(postman.context, getWebBrowserActivityClass());
            } else {
                intent.setClass(postman.context, getWebActivityClass());
            }
            intent.putExtra("__PARAM_KEY_TITLE", postman.title);
            intent.putExtra("__PARAM_KEY_URI", uri);
            intent.putExtra("__PARAM_KEY_DATA", postman.data);
            intent.putExtra("__PARAM_KEY_OPTION_ANIMATED", postman.animated);
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE", postman.statusBarMode.name());
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE", postman.statusBarStyle.name());
            intent.putExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION", postman.screenOrientation.name());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            postman.context.startActivity(intent);
        } else {
            // Any path that is neither Weex nor web is treated as an ARouter route. Only this
            // branch delivers the bundle built by the with methods; the title, data and display
            // options are not sent.
            ARouter.getInstance().build(postman.path).with(postman.bundle).navigation(postman.context);
        }
    }

    /**
     * 通过当前显示的activity进行跳转，可以实现显示跳转的效果
     *
     * @param postman
     * @param activity
     */
    protected void forwardWithActivity(Postman postman, Activity activity) {
        // Same two container branches as forwardWithContext, but launched from the activity so
        // that a result can come back and a transition can be set.
        if (isWeex(postman.path)) {
            String uri = getWeexUri(postman.path);
            Intent intent = new Intent();
            if (postman.browserMode) {
                intent.setClass(postman.context, getWeexBrowserActivityClass());
            } else {
                intent.setClass(postman.context, getWeexActivityClass());
            }
            intent.putExtra("__PARAM_KEY_TITLE", postman.title);
            intent.putExtra("__PARAM_KEY_URI", uri);
            intent.putExtra("__PARAM_KEY_DATA", postman.data);
            intent.putExtra("__PARAM_KEY_OPTION_ANIMATED", postman.animated);
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE", postman.statusBarMode.name());
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE", postman.statusBarStyle.name());
            intent.putExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION", postman.screenOrientation.name());
            // The default requestCode of -1 makes startActivityForResult behave like
            // startActivity, so no result is delivered. The transition has to be overridden right
            // after the start call to apply to it.
            activity.startActivityForResult(intent, postman.requestCode);
            // Container screens slide in only when browserMode and animated are both set.
            // Otherwise the transition is cleared with 0, 0.
            if (postman.browserMode) {
                if (postman.animated) {
                    activity.overridePendingTransition(R.anim.com_obradex_android_navigator_activity_push_enter, R.anim.com_obradex_android_navigator_activity_push_exit);
                } else {
                    activity.overridePendingTransition(0, 0);
                }
            } else {
                activity.overridePendingTransition(0, 0);
            }
        } else if (isWeb(postman.path)) {
            // Web paths go to the container unchanged.
            String uri = postman.path;
            Intent intent = new Intent();
            if (postman.browserMode) {
                intent.setClass(postman.context, getWebBrowserActivityClass());
            } else {
                intent.setClass(postman.context, getWebActivityClass());
            }
            intent.putExtra("__PARAM_KEY_TITLE", postman.title);
            intent.putExtra("__PARAM_KEY_URI", uri);
            intent.putExtra("__PARAM_KEY_DATA", postman.data);
            intent.putExtra("__PARAM_KEY_OPTION_ANIMATED", postman.animated);
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE", postman.statusBarMode.name());
            intent.putExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE", postman.statusBarStyle.name());
            intent.putExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION", postman.screenOrientation.name());
            activity.startActivityForResult(intent, postman.requestCode);
            if (postman.browserMode) {
                if (postman.animated) {
                    activity.overridePendingTransition(R.anim.com_obradex_android_navigator_activity_push_enter, R.anim.com_obradex_android_navigator_activity_push_exit);
                } else {
                    activity.overridePendingTransition(0, 0);
                }
            } else {
                activity.overridePendingTransition(0, 0);
            }
        } else {
            // ARouter routes carry the bundle and the requestCode. For them, animated alone
            // decides between the push animation and none.
            ARouter.getInstance().build(postman.path).with(postman.bundle).navigation(activity, postman.requestCode);
            if (postman.animated) {
                activity.overridePendingTransition(R.anim.com_obradex_android_navigator_activity_push_enter, R.anim.com_obradex_android_navigator_activity_push_exit);
            } else {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    private void refreshLatestForwardTime() {
        mLatestForwardTime = System.currentTimeMillis();
    }

    /**
     * register weex activity which will show weex page
     * if not register，use default weexActivityClass
     *
     * @param activityClass
     */
    public void registerWeexActivity(Class<? extends Activity> activityClass) {
        // Takes effect on the next forward, because the getters are read each time an intent is
        // built.
        mWeexActivityClass = activityClass;
    }

    /**
     * register web activity which will show h5 page
     * if not register，use default webActivityClass
     *
     * @param activityClass
     */
    public void registerWebActivity(Class<? extends Activity> activityClass) {
        mWebActivityClass = activityClass;
    }

    /**
     * register WeexBrowser activity which will show weex page under the most out context
     * if not register，use default WeexBrowserActivityClass
     * 因为WeexBrowser 会布局out层的样式，比如 toolbar，所以可以独立出来配置
     *
     * @param activityClass
     */
    public void registerWeexBrowserActivity(Class<? extends Activity> activityClass) {
        mWeexBrowserActivityClass = activityClass;
    }

    /**
     * register WebBrowserActivity activity which will show h5 page under the most out context
     * if not register，use WebBrowserActivityClass
     * 因为WebBrowserActivityClass 会布局out层的样式，比如 toolbar，所以可以独立出来配置
     *
     * @param activityClass
     */
    public void registerWebBrowserActivity(Class<? extends Activity> activityClass) {
        mWebBrowserActivityClass = activityClass;
    }

    public Class<? extends Activity> getWeexActivityClass() {
        return mWeexActivityClass;
    }

    public Class<? extends Activity> getWebActivityClass() {
        return mWebActivityClass;
    }

    public Class<? extends Activity> getWeexBrowserActivityClass() {
        return mWeexBrowserActivityClass;
    }

    public Class<? extends Activity> getWebBrowserActivityClass() {
        return mWebBrowserActivityClass;
    }

    /**
     * 判定url 是weex url
     *
     * @param url
     * @return
     */
    public static boolean isWeex(String url) {
        // A path is Weex when its query holds a non-empty _wx_tpl or its path part ends in .js or
        // .wx. Example: /1.html?_wx_tpl=/c.js is Weex through the query even though it ends in
        // .html, and /pages/list.js is Weex by its suffix. Empty or null input gives false.
        boolean isWeex = false;
        if (!StringUtil.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // An opaque link such as mailto: or tel: has no query to read.
            String wxTpl = uri.isHierarchical() ? uri.getQueryParameter(Navigator.WEEX_URL_PARAM) : null;
            String path = StringUtil.nvl(uri.getPath());
            if (StringUtil.isNotEmpty(wxTpl) || path.endsWith(".js") || path.endsWith(".wx")) {
                isWeex = true;
            }
        }
        return isWeex;
    }

    /**
     * 判断url 是H5 url
     *
     * @param url
     * @return
     */
    public static boolean isWeb(String url) {
        boolean isWeb = false;
        if (!isWeex(url) && !StringUtil.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String path = StringUtil.nvl(uri.getPath());
            if (url.startsWith("http://") || url.startsWith("https://") || path.endsWith(".html")
                    || path.endsWith("htm")/*大部分情况下h5都是以http:// 或者 https:// 开头，所以这里判断这么多吧*/) {
                isWeb = true;
            }
        }
        return isWeb;
    }

    /**
     * 将weex路由转换为weex渲染地址
     * 例如 /1.html?_wx_tpl=/c.js
     * 转换为 /c.js
     *
     * @param url
     * @return
     */
    public static String getWeexUri(String url) {
        // Returns the input unchanged when it is empty or has no _wx_tpl value. Within this class
        // it is called only after isWeex has accepted the path.
        String uri = url;
        if (!TextUtils.isEmpty(url)) {
            Uri wxUri = Uri.parse(url);
            String wxTpl = wxUri.getQueryParameter(WEEX_URL_PARAM);
            if (!TextUtils.isEmpty(wxTpl)) {
                // The template value becomes the base, and every other query key is copied onto
                // it. Example: /1.html?_wx_tpl=/c.js&id=7 gives /c.js?id=7. For a key repeated in
                // the query, getQueryParameter yields its first value and the name set lists the
                // key once, so only that first value is kept.
                Uri.Builder builder = Uri.parse(wxTpl).buildUpon();
                Set<String> queryParameterNames = wxUri.getQueryParameterNames();
                if (null != queryParameterNames && queryParameterNames.size() > 0) {
                    for (String key : queryParameterNames) {
                        if (!WEEX_URL_PARAM.equals(key)) {
                            builder.appendQueryParameter(key, wxUri.getQueryParameter(key));
                        }
                    }
                }
                uri = builder.toString();
            }
        }
        return uri;
    }
}
