/*
 * Shows one URL in a WVUCWebView inside a FrameLayout it creates, and reports load outcomes to a
 * ContainerListener under its container id. The setters must run before onCreateView, because that
 * method builds the frame and setupWebView loads url there. The client overrides share the
 * renderError flag: the error override sets it, the override taking a favicon clears it, and the
 * two-argument override reads it to choose a success or failure callback. In debuggable apps,
 * errors also show a closable info box over the activity content. onDestroy destroys the web view
 * and tells the listener.
 */
package com.obradex.android.container.web;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.h;
import android.taobao.windvane.extra.uc.i;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obradex.android.container.core.ContainerListener;
import com.obradex.android.container.core.EdgeInsets;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.uc.webview.export.WebView;

/**
 * WebView容器。
 */
@NBSInstrumented
public class WebFragment extends Fragment {
    final String tag = this.getClass().getSimpleName();

    /* 带入的参数：目标url. */
    private String url;

    /* 带入的参数：外部信息. */
    private String extra;

    /* 容器view. */
    protected FrameLayout container;
    private WVUCWebView webView;
    /**
     * Set on a load error and cleared when the next load starts. While it is set, the load's
     * completion reports through the failure callback instead of the created callback.
     */
    private boolean renderError;

    /**
     * Set in onDestroy and checked by showDebugView, so no debug view is added to the activity
     * once this fragment is destroyed.
     */
    private boolean destroyed;

    /* 调试信息view. */
    protected View debugView;

    private ContainerListener callback;
    private String containerId;
    private EdgeInsets padding;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPadding(EdgeInsets padding) {
        this.padding = padding;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setCallback(ContainerListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.renderError = false;
        this.destroyed = false;
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.obradex.android.container.web.WebFragment", container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        /*
         * create container.
         */
        this.container = new FrameLayout(getActivity());
        // The frame matches its parent's size and is focusable even in touch mode, so it can take
        // focus when touched.
        this.container.setLayoutParams(params);
        this.container.setFocusable(true);
        this.container.setFocusableInTouchMode(true);

        // This must run after this.container is assigned. If called earlier, the null check in
        // setupWebView would skip adding the web view and the page would never appear.
        this.setupWebView();
        FrameLayout retView = this.container;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.obradex.android.container.web.WebFragment");
        return retView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*
     * 创建页面WebView，加载url.
     */
    private void setupWebView() {
        // Each call makes a new web view and overwrites the field, so a recreated view loads url
        // afresh.
        this.webView = new WVUCWebView(getActivity());
        this.webView.getSettings().b(true);

        /*
         * 渲染事件监听.
         */
        i viewClient = new i(getActivity()) {

            /* WebView开启加载. */
            @Override
            public void a(WebView view, String url, Bitmap favicon) {
                super.a(view, url, favicon);
                // Clears the flag that the two-argument override reads, so an earlier error stops
                // steering the result once this override has run.
                renderError = false;
            }

            /* WebView加载成功. */
            @Override
            public void a(WebView view, String url) {
                super.a(view, url);

                // With the flag set, the listener gets onContainerCreatedFailure with an empty
                // message instead of onContainerCreated. A failing load therefore reports twice:
                // once through notifyRenderError and once here.
                if (renderError) {
                    notifyRenderSuccessWithEmptyTitle();
                } else {
                    notifyRenderSuccess();
                }
            }

            @Override
            public void a(WebView view, int errorCode, String description, String failingUrl) {
                super.a(view, errorCode, description, failingUrl);
                // Set before notifying, so this load's completion takes the failure path.
                renderError = true;
                // For errorCode 7, description "x" and failingUrl "u", this gives
                // "WebView.onReceivedError errorCode: 7, description: x, failingUrl: u". The same
                // text goes to the debug view and to the listener.
                String error = String.format("WebView.onReceivedError errorCode: %s, description: %s, failingUrl: %s",
                        errorCode, description, failingUrl);
                showDebugView(error);
                notifyRenderError(error);
            }
        };
        this.webView.setWebViewClient(viewClient);

        h chromeClient = new h(getActivity()) {
            @Override
            public void a(WebView view, String title) {
                super.a(view, title);
            }
        };
        this.webView.setWebChromeClient(chromeClient);

        // url is whatever setUrl stored before creation; the load starts before the web view joins
        // the frame.
        this.webView.loadUrl(url);

        // add webview to container frame
        if (container != null) {
            // Clearing first leaves exactly one web view in the frame.
            container.removeAllViews();
            container.addView(this.webView);
        }
    }

    private void notifyRenderSuccess() {
        Log.d(tag, "onRenderSuccess");
        // Each notifier does nothing without a listener, and passes containerId so the listener
        // can tell containers apart.
        if (callback != null) {
            callback.onContainerCreated(containerId);
        }
    }

    private void notifyRenderSuccessWithEmptyTitle() {
        Log.d(tag, "onRenderSuccess");
        if (callback != null) {
            // Reports failure with an empty message, because the error text was already sent by
            // notifyRenderError.
            callback.onContainerCreatedFailure(containerId, "");
        }
    }

    private void notifyRenderError(String error) {
        Log.d(tag, error);
        if (callback != null) {
            callback.onContainerErrorOccurred(containerId, error);
        }
    }

    /**
     * 处理返回按键.
     */
    public boolean goBack() {
        // Returns true only when canGoBack allowed it and back() was called. False leaves the back
        // press to the host.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.back();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // The flag is set first so a debug view request during teardown returns early. The
        // listener hears onContainerDestroyed before super.onDestroy runs.
        destroyed = true;
        if (webView != null) {
            webView.destroy();
        }
        if (callback != null) {
            callback.onContainerDestroyed(containerId);
        }
        super.onDestroy();
    }

    /**
     * 展现debug模式的信息框.
     */
    private void showDebugView(String msg) {
        try {
            // Apps that are not debuggable get no box, and after onDestroy none is added either.
            if (destroyed || !isDebuggable()) {
                return;
            }

            // The view is inflated once into the activity's content frame and then reused. The
            // close button only hides it, so the next error shows it again with new text: url, a
            // blank line, then the message.
            if (debugView == null) {
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                debugView = LayoutInflater.from(getActivity()).inflate(R.layout.com_obradex_android_container_web_debug_view,
                        decorView, false);
                decorView.addView(debugView);
                Button btnClose = (Button) debugView.findViewById(R.id.btn_debug_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        debugView.setVisibility(View.GONE);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            String text = this.url + "\n\n" + msg;
            TextView tv = (TextView) debugView.findViewById(R.id.txt_debug_info);
            tv.setText(text);
            debugView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.w(tag, "showDebugView", e);
        }
    }

    private boolean isDebuggable() {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the app's flags. If getContext() fails, for example
            // by returning null when detached, the result is false.
            if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        } catch (Exception e) {
            Log.w(tag, "isDebug", e);
        }
        return false;
    }

    @Override
    public void onPause() {
        // Tracing hooks bracket the superclass call here and in onResume and onStart.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.obradex.android.container.web.WebFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.obradex.android.container.web.WebFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.obradex.android.container.web.WebFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.obradex.android.container.web.WebFragment");
    }
}
