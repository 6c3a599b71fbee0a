/*
 * Renders one Weex page in a fragment and relays the outcome to a ContainerListener. onCreate
 * makes the WXSDKInstance. onCreateView builds a root FrameLayout and posts a task that records
 * its measured size after layout and calls renderPage. renderPage builds a config with a viewport
 * in virtual units and the app locale, then starts the render. The instance's callbacks place its
 * view in the root layout and report success or failure, and each lifecycle step is forwarded to
 * the instance until onDestroy tears it down. WeexContainer.Builder calls the setters before
 * adding the fragment, so their values are in place when rendering starts.
 */
package com.obradex.android.container.weex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obradex.android.container.core.ContainerListener;
import com.obradex.android.container.core.EdgeInsets;
import com.obradex.android.toolkit.utility.JsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class WeexFragment extends Fragment implements IWXRenderListener {

    private final String TAG = "WeexFragment";

    private String bundleUrl;
    private String params;
    protected WXSDKInstance weexInstance;
    private ContainerListener listener;
    private EdgeInsets insets;
    private String containerId;
    protected FrameLayout rootLayout;
    protected View weexView;
    protected View debugView;

    /**
     * Size of rootLayout in pixels, zero until the task posted by measureAndRender runs;
     * createViewport reads both.
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * rendered tells onException whether a failure came before or after the first successful
     * render. destroyed stops a render posted before onDestroy from starting.
     */
    boolean rendered = false;
    boolean destroyed = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        createInstance();

        rendered = false;
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.obradex.android.container.weex.WeexFragment", container);

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(getActivity());
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);

        // Rendering waits for the posted measurement, because the root layout has no size yet
        // while onCreateView runs.
        measureAndRender();

        FrameLayout frameLayout = rootLayout;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.obradex.android.container.weex.WeexFragment");
        return frameLayout;
    }

    protected void destroyInstance() {
        if (weexInstance != null) {
            // The listener is cleared before destroy so the instance's callbacks no longer reach
            // this fragment.
            weexInstance.registerRenderListener(null);
            weexInstance.destroy();
            weexInstance = null;
        }
    }

    protected void createInstance() {
        // Any earlier instance is torn down first, so at most one instance is registered with this
        // fragment.
        destroyInstance();

        weexInstance = new WXSDKInstance(getActivity());
        weexInstance.registerRenderListener(this);
    }

    private void renderPage() {
        if (destroyed) return;
        // Reset so that an exception during this render counts as a creation failure.
        rendered = false;

        Viewport viewport = createViewport();
        // The config carries bundleUrl and a muweex map holding the viewport and an env map with
        // the locale's language and region.
        Map<String, Object> config = new HashMap<>();
        Map<String, Object> env = new HashMap<>();
        env.put("locale", getLocaleInfo());
        Map<String, Object> muweex = new HashMap<>();
        config.put("bundleUrl", bundleUrl);
        muweex.put("viewport", viewport);
        muweex.put("env", env);
        config.put("muweex", muweex);

        // Parameters are wrapped under the key param_. A JSON object string becomes a map and a
        // JSON array string a list, so they nest as JSON rather than as an escaped string;
        // anything else is kept as given. For example {"a":1} yields {"param_":{"a":1}}, and abc
        // yields {"param_":"abc"}.
        Map<String, Object> params_map = new HashMap<>();
        if (JsonUtil.isJsonObject(params)) {
            params_map.put("param_", JsonUtil.parseBean(params, HashMap.class));
        } else if (JsonUtil.isJsonArray(params)) {
            params_map.put("param_", JsonUtil.parseBean(params, ArrayList.class));
        } else {
            params_map.put("param_", params);
        }

        String json = JsonUtil.parseJson(params_map);
        // Results arrive asynchronously through the IWXRenderListener callbacks below.
        weexInstance.renderByUrl(TAG, bundleUrl, config, json, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Converts pixels into virtual units in which a screen as wide as the reference is 750 units.
     * Example: widthPixels 1080 and xdpi 400 give a 2.7 in wide screen. With inches at about
     * 2.303, density is about 879 and scale is about 0.814 units per pixel. A 72 px top inset then
     * becomes a padding of 58.
     */
    public Viewport createViewport() {
        EdgeInsets edgeInsets = insets == null ? new EdgeInsets() : insets;
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // From API 17 the real metrics give the full display size including system bars; earlier
        // versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }

        int viewWidth = measuredWidth;
        int viewHeight = measuredHeight;
        // Width in inches of a 4.7-inch reference screen with a 1334:750 aspect ratio
        double inches = Math.sqrt(Math.pow(4.7f, 2.0) / (1.0 + Math.pow(1334.0 / 750.0, 2.0)));
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        double targetWidth = 750.0;

        double density = targetWidth * (displayMetrics.widthPixels / displayMetrics.xdpi) / inches;
        double w = viewWidth * density / screenWidth;

        Viewport viewport = new Viewport();
        // Every virtual size below is a pixel size times this scale, truncated toward zero by the
        // int casts.
        double scale = density / screenWidth;
        double paddingLeft = edgeInsets.getLeft() * scale;
        double paddingTop = edgeInsets.getTop() * scale;
        double paddingRight = edgeInsets.getRight() * scale;
        double paddingBottom = scale * edgeInsets.getBottom();
        viewport.setVirtualWidth((int) density);
        // Virtual height keeps the screen's aspect ratio: with the example's 1080 by 1920 screen
        // it is 1920 times 0.814, about 1562.
        viewport.setVirtualHeight((int) (screenHeight * density / screenWidth));

        // Width and height are the measured view size in virtual units; a 1080 by 1700 view at
        // scale 0.814 gives 879 by 1383.
        viewport.setWidth((int) w);
        viewport.setHeight((int) (viewHeight * w / viewWidth));

        viewport.setPaddingLeft((int) paddingLeft);
        viewport.setPaddingTop((int) paddingTop);
        viewport.setPaddingRight((int) paddingRight);
        viewport.setPaddingBottom((int) paddingBottom);
        return viewport;
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        Log.d(TAG, "onViewCreated");
        // The Weex view replaces anything already in the root layout; if there is no root layout
        // yet, the view is only stored.
        weexView = view;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.addView(weexView);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        Log.d(TAG, "onRenderSuccess");
        // Marks the page as rendered, so later exceptions are reported as runtime errors rather
        // than as a failed creation.
        rendered = true;
        if (listener != null) {
            listener.onContainerCreated(containerId);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        Log.d(TAG, "onRefreshSuccess");
    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String errorCode, String errorMsg) {
        String message = String.format("IWXRenderListener onException \t %s \t %s", errorCode, errorMsg);
        Log.d(TAG, message);

        showDebugView(message);

        if (listener != null) {
            // Before the first success the failure is reported as a failed creation, and
            // afterwards as an error in a live container. In debuggable builds the debug overlay
            // is shown in both cases.
            if (!rendered) {
                listener.onContainerCreatedFailure(containerId, message);
            } else {
                listener.onContainerErrorOccurred(containerId, message);
            }
        }
    }

    private Map<String, String> getLocaleInfo() {
        Locale appLocale = null;
        // From API 24 the first locale of the configuration's list is used; earlier versions read
        // the single locale field. If none is found, the default locale is used, with
        // SIMPLIFIED_CHINESE as the last fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = getResources().getConfiguration().getLocales();
            appLocale = locales.get(0);
        } else {
            appLocale = getResources().getConfiguration().locale;
        }
        if (appLocale == null) {
            appLocale = Locale.getDefault();
            Log.w(TAG, "getAppLocale：没有取到APP Locale，使用系统默认语言");
        }

        if (appLocale == null) {
            appLocale = Locale.SIMPLIFIED_CHINESE;
            Log.w(TAG, "getAppLocale：没有取到APP Locale 和系统Locale，使用SIMPLIFIED_CHINESE");
        }

        Map<String, String> locale = new HashMap<String, String>();
        // Only the language and country codes are passed, for example en and US; region is empty
        // when the locale has no country.
        locale.put("language", appLocale.getLanguage());
        locale.put("region", appLocale.getCountry());
        return locale;
    }

    private void measureAndRender() {

        // Posting delays the read until after onCreateView has returned and the view is attached,
        // when it has normally been measured. renderPage then checks destroyed in case the
        // fragment went away first.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                measuredWidth = rootLayout.getMeasuredWidth();
                measuredHeight = rootLayout.getMeasuredHeight();
                renderPage();
            }
        });
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setInsets(EdgeInsets insets) {
        this.insets = insets;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setListener(ContainerListener listener) {
        this.listener = listener;
    }

    private void showDebugView(String message) {
        try {
            // The overlay appears only when the application is debuggable. It is inflated once
            // into the activity's content view and reused; its text is the bundle URL followed by
            // the message, and its close button only hides it.
            if (!destroyed && isDebugMode()) {
                if (debugView == null) {
                    ViewGroup content = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    debugView = LayoutInflater.from(getActivity()).inflate(R.layout.com_obradex_android_container_weex_debug_view, content, false);
                    content.addView(debugView);
                    Button btnClose = (Button) debugView.findViewById(R.id.btn_debug_close);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            debugView.setVisibility(View.GONE);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                String debugInfo = bundleUrl + "\n\n" + message;
                TextView txtDebugInfo = (TextView) debugView.findViewById(R.id.txt_debug_info);
                txtDebugInfo.setText(debugInfo);

                debugView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.w(TAG, "showDebugView", e);
        }
    }

    private boolean isDebugMode() {
        boolean debug = false;
        try {
            // The flag comes from the application's debuggable setting; if reading it throws, the
            // method answers false.
            debug = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.w(TAG, "isDebug", e);
        }
        return debug;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each lifecycle callback is passed on to the Weex instance whenever one exists.
        if (weexInstance != null) {
            weexInstance.onActivityCreate();
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.obradex.android.container.weex.WeexFragment");
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.obradex.android.container.weex.WeexFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.obradex.android.container.weex.WeexFragment");
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.obradex.android.container.weex.WeexFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set before teardown so a still-pending posted render and the debug overlay do nothing
        // afterwards.
        destroyed = true;

        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }

        // The instance hears of the destruction before it is released, and only then does the
        // listener learn the container is gone.
        destroyInstance();
        if (listener != null) {
            listener.onContainerDestroyed(containerId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean handleBackPressed() {
        // Returns the instance's answer, or false when there is no instance, so the container
        // knows whether the press was consumed.
        if (weexInstance != null) {
            return weexInstance.onBackPressed();
        } else {
            return false;
        }
    }
}
