// Stand-in for the Weex engine's page instance (com.taobao.weex.WXSDKInstance), which is not served.
// The engine runs a page's JavaScript bundle and renders native views from it; this stand-in runs no
// script. renderByUrl reads the bundle (a file path, file:// URL, file:///android_asset/ URL or
// http(s) URL) off the main thread. When it can be read, the page's view is a plain text view that
// lists what the page was given (bundle URL, options, init data) and success is reported; otherwise
// the failure is reported. The instance also holds the page's module objects, created on first use
// from the classes registered with WXSDKEngine, and passes its activity's results and destruction
// on to them.
package com.taobao.weex;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    /** Error code reported when the bundle cannot be read. */
    public static final String ERR_BUNDLE_LOAD = "WX_ERR_BUNDLE_LOAD";

    private static final String TAG = "WXSDKInstance";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private Map<String, Object> mOptions;
    private String mInitData;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The image loader that the app gave WXSDKEngine.initialize; null when it gave none. */
    public com.taobao.weex.adapter.IWXImgLoaderAdapter getImgLoaderAdapter() {
        return WXSDKEngine.getInitConfig().getImgAdapter();
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public String getInitData() {
        return mInitData;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mBundleUrl = url;
        mOptions = options;
        mInitData = jsonInitData;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    String bundle = readBundle(url);
                    error = bundle.trim().isEmpty() ? "the bundle is empty: " + url : null;
                } catch (Exception e) {
                    error = "the bundle cannot be read: " + url + " (" + e + ")";
                }
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishRender(message);
                    }
                });
            }
        }, "weex-render").start();
    }

    private void finishRender(String error) {
        IWXRenderListener listener = mRenderListener;
        if (mDestroyed || listener == null) {
            return;
        }
        if (error != null) {
            listener.onException(this, ERR_BUNDLE_LOAD, error);
            return;
        }
        View view = createPageView();
        listener.onViewCreated(this, view);
        // Passes 0 for both width and height; in Weex onRenderSuccess receives the rendered page's
        // width and height.
        listener.onRenderSuccess(this, 0, 0);
    }

    private View createPageView() {
        TextView text = new TextView(mContext);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.DKGRAY);
        text.setText("Weex page (stand-in renderer, no script run)\n\nbundle: " + mBundleUrl
                + "\n\noptions: " + new GsonBuilder().setPrettyPrinting().create().toJson(mOptions)
                + "\n\ninit data: " + mInitData);
        ScrollView scroll = new ScrollView(mContext);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(text);
        return scroll;
    }

    private String readBundle(String url) throws IOException {
        InputStream in;
        if (url == null) {
            throw new IOException("no bundle URL");
        } else if (url.startsWith(ASSET_PREFIX)) {
            in = mContext.getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length()));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(Uri.parse(url).getPath()));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The page's object of the module registered under this name, created on first use; null when
     * no module has that name.
     */
    public WXModule getModule(String moduleName) {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
            if (moduleClass == null) {
                return null;
            }
            try {
                module = moduleClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create module " + moduleName, e);
            }
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        return module;
    }

    /**
     * A page script's call of a module method, such as require('@weex-module/name').method(args):
     * only methods marked @JSMethod can be called. The method runs on the calling thread.
     */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = getModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                    && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
    }

    private List<WXModule> modules() {
        return new ArrayList<>(mModules.values());
    }

    /**
     * This and the next four lifecycle calls are empty in this stub, so the page's modules never
     * hear of them; Weex passes each of them on to the page's modules.
     */
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        for (WXModule module : modules()) {
            module.onActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        for (WXModule module : modules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A page takes the back key only through its script, which the stand-in does not run. */
    public boolean onBackPressed() {
        return false;
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mModules.clear();
        Log.d(TAG, "destroy " + mBundleUrl);
    }
}
