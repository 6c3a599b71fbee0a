/*
 * Collects one navigation request through chained setters: the target path, a Bundle of typed
 * values for ARouter routes, a title and data string for Weex and web containers, and display
 * options. forward, forwardForResult and back fill any option still null with a default, then hand
 * the object to the Navigator singleton, which reads the fields directly. Setters therefore have
 * to be called before those methods. The milestone and root methods ignore the request state and
 * act on the activity manager directly. isWeex and isWeb repeat Navigator's rules so that defaults
 * can be chosen from the path.
 */
package com.obradex.android.navigator;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.container.core.constant.ScreenOrientation;
import com.obradex.android.container.core.constant.StatusBarMode;
import com.obradex.android.container.core.constant.StatusBarStyle;
import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class Postman {
    public static final String WEEX_URL_PARAM = "_wx_tpl";

    private final String TAG = Postman.class.getSimpleName();

    /**
     * Launch source. When it is not an Activity, Navigator falls back to the activity manager's
     * top activity.
     */
    protected Context context;

    /**
     * Set only by forwardForResult; back leaves it null.
     */
    protected String path;

    /**
     * Created in the constructor, so the with methods never see null. Navigator delivers it only
     * on the ARouter branch.
     */
    protected Bundle bundle;

    /**
     * Options are boxed so that null means not set. setDefaultOption replaces each null before
     * Navigator unboxes them.
     */
    protected Long protectionTime;

    protected Integer requestCode;

    protected Boolean animated;

    protected StatusBarStyle statusBarStyle;

    protected StatusBarMode statusBarMode;

    protected ScreenOrientation screenOrientation;

    protected Boolean browserMode;

    protected String title;

    protected String data;

    protected Postman(Context context) {
        this.context = context;
        bundle = new Bundle();
    }

    public Postman protectionTime(Long protectionTime) {
        this.protectionTime = protectionTime;
        return this;
    }

    public Postman animated(Boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * The string overloads store whatever the lookup returns, while the enum overloads ignore null
     * and keep the earlier value. A null left here is replaced by the default in setDefaultOption.
     */
    public Postman statusBarStyle(String statusBarStyle) {
        this.statusBarStyle = StatusBarStyle.valueOfNameOrTag(statusBarStyle);
        return this;
    }

    public Postman browserMode(Boolean browserMode) {
        this.browserMode = browserMode;
        return this;
    }

    public Postman statusBarStyle(StatusBarStyle statusBarStyle) {
        if (statusBarStyle != null) {
            this.statusBarStyle = statusBarStyle;
        }
        return this;
    }

    public Postman statusBarMode(String statusBarMode) {
        this.statusBarMode = StatusBarMode.valueOfNameOrTag(statusBarMode);
        return this;
    }

    public Postman statusBarMode(StatusBarMode statusBarMode) {
        if (statusBarMode != null) {
            this.statusBarMode = statusBarMode;
        }
        return this;
    }

    public Postman screenOrientation(String screenOrientation) {
        this.screenOrientation = ScreenOrientation.valueOfNameOrTag(screenOrientation);
        return this;
    }

    public Postman screenOrientation(ScreenOrientation screenOrientation) {
        if (screenOrientation != null) {
            this.screenOrientation = screenOrientation;
        }
        return this;
    }

    /**
     * The with methods write into the bundle, so a repeated key keeps the last value. These values
     * reach only ARouter routes.
     */
    public Postman withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Postman withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Postman withShort(String key, short value) {
        bundle.putShort(key, value);
        return this;
    }

    public Postman withInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Postman withLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public Postman withDouble(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public Postman withByte(String key, byte value) {
        bundle.putByte(key, value);
        return this;
    }

    public Postman withChar(String key, char value) {
        bundle.putChar(key, value);
        return this;
    }

    public Postman withFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public Postman withCharSequence(String key, CharSequence value) {
        bundle.putCharSequence(key, value);
        return this;
    }

    public Postman withParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public Postman withParcelableArray(String key, Parcelable[] value) {
        bundle.putParcelableArray(key, value);
        return this;
    }

    public Postman withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public Postman withIntegerArrayList(String key, ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
        return this;
    }

    public Postman withStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public Postman withCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public Postman withSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public Postman withByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    public Postman withShortArray(String key, short[] value) {
        bundle.putShortArray(key, value);
        return this;
    }

    public Postman withCharArray(String key, char[] value) {
        bundle.putCharArray(key, value);
        return this;
    }

    public Postman withFloatArray(String key, float[] value) {
        bundle.putFloatArray(key, value);
        return this;
    }

    public Postman withCharSequenceArray(String key, CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
        return this;
    }

    public Postman withBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    /**
     * Sent only to Weex and web containers, as the title extra.
     */
    public Postman title(String title) {
        this.title = title;
        return this;
    }

    /**
     * A String is stored as given, and any other object is converted by JsonUtil.parseJson. Null
     * is ignored, which keeps any earlier value. The result goes out as the data extra for Weex
     * and web containers.
     */
    public Postman data(Object data) {
        if (null != data) {
            if (data instanceof String) {
                this.data = (String) data;
            } else {
                String json = JsonUtil.parseJson(data);
                this.data = json;
            }
        }
        return this;
    }

    /**
     * Plain launch: a requestCode of -1 asks for no result.
     */
    public void forward(String path) {
        forwardForResult(path, -1);
    }

    /**
     * Defaults are filled after path is set because browserMode depends on the path. The request
     * then goes to Navigator, which may drop it inside the protection window.
     */
    public void forwardForResult(String path, int requestCode) {
        this.path = path;
        this.requestCode = requestCode;
        setDefaultOption();
        Navigator.getInstance().forward(this);
    }

    /**
     * path is not set here, so browserMode defaults to false. Navigator's back reads only context,
     * protectionTime and animated.
     */
    public void back() {
        setDefaultOption();
        Navigator.getInstance().back(this);
    }

    /**
     * The milestone and root calls use the activity manager alone. Nothing set on this Postman,
     * including its context, affects them.
     */
    public void createMilestone() {
        ApplicationContext.getInstance().getActivityManager().createMilestone();
    }

    public void removeMilestone() {
        ApplicationContext.getInstance().getActivityManager().removeMilestone();
    }

    public void backToMilestone() {
        ApplicationContext.getInstance().getActivityManager().popToMilestone();
    }

    public void attachToRoot() {
        ApplicationContext.getInstance().getActivityManager().attachToRoot();
    }

    public void backToRoot() {
        ApplicationContext.getInstance().getActivityManager().popToRoot();
    }

    /**
     * Defaults are a dark status bar, immersive mode, portrait, 500 ms protection, requestCode -1
     * and animated. Values that are already set are kept.
     */
    private void setDefaultOption() {
        if (statusBarStyle == null) {
            statusBarStyle = StatusBarStyle.DARK;
        }

        if (statusBarMode == null) {
            statusBarMode = StatusBarMode.IMMERSIVE;
        }

        if (screenOrientation == null) {
            screenOrientation = ScreenOrientation.PORTRAIT;
        }

        if (protectionTime == null) {
            protectionTime = 500L;
        }

        if (requestCode == null) {
            requestCode = -1;
        }

        if (animated == null) {
            animated = true;
        }

        if (browserMode == null) {
            if (Postman.isWeb(path)) {
                browserMode = true;
            } else {
                browserMode = false;
            }
        }
    }

    /**
     * 判定url 是weex url
     *
     * @param url
     * @return
     */
    public static boolean isWeex(String url) {
        // Same rules as Navigator.isWeex: a non-empty _wx_tpl query value, or a path part ending
        // in .js or .wx.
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
        // setDefaultOption relies on this check. Because a Weex path is never web, Weex routes
        // default to browserMode false.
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
}
