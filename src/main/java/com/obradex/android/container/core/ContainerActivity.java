/*
 * Hosts a container inside a full-screen FrameLayout and applies display options read from intent
 * extras: title, uri, data, animation flag, status bar mode and style, and screen orientation.
 * onCreate starts the window transparent with the FrameLayout invisible, then asks the subclass
 * for a ContainerHandler through createContainer. When the container reports creation through the
 * ContainerListener callbacks, the layout is shown, either at once or with an enter animation on
 * it and an exit animation on the previous activity, and the window background turns opaque white.
 * Back presses and activity results go to the handler first, and finish plays the matching pop
 * transition.
 */
package com.obradex.android.container.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obradex.android.basic.AppManager;
import com.obradex.android.container.core.util.StatusBarHelper;
import com.obradex.android.container.core.option.ScreenOrientation;
import com.obradex.android.container.core.option.StatusBarMode;
import com.obradex.android.container.core.option.StatusBarStyle;

/**
 * 容器Java类
 */
public abstract class ContainerActivity extends AppCompatActivity implements ContainerListener {
    // 保存容器ID的键
    protected final String containerIdKey = "STORE_KEY_SAVED_CONTAINER_ID";
    /**
     * Uses the runtime class, so log lines carry the concrete subclass name.
     */
    protected final String logTag = getClass().getSimpleName();
    // 处理handler
    protected Handler handler;
    // 容器
    protected FrameLayout fragmentContainer;
    // Handler
    protected ContainerHandler container;
    // 标题
    protected String title;
    // 动画
    protected Boolean animated = false;
    // 请求Uri
    protected String uri;
    // 请求路由数据
    protected String data;
    // 状态条模式
    protected StatusBarMode statusBarMode;
    // 状态条样式
    protected StatusBarStyle statusBarStyle;
    // 屏幕方向
    protected ScreenOrientation orientation;
    // 是否已经销毁
    protected boolean destroyed;

    /**
     * Called once from onCreate after setContentView; savedInstanceState may hold the id stored
     * under containerIdKey. onBackPressed calls the result without a null check.
     */
    protected abstract ContainerHandler createContainer(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 初始化变量
        destroyed = false;
        // Delayed callbacks from startEnterAnimation run on the main thread through this handler.
        handler = new Handler(Looper.getMainLooper());
        super.onCreate(savedInstanceState);

        // 读取上传参数
        title = getIntent().getStringExtra("__PARAM_KEY_TITLE");
        // Title, uri and data stay null when their extras are absent.
        uri = getIntent().getStringExtra("__PARAM_KEY_URI");
        data = getIntent().getStringExtra("__PARAM_KEY_DATA");

        // 读取显示选项
        animated = getIntent().getBooleanExtra("__PARAM_KEY_OPTION_ANIMATED", true);
        // Missing or unmatched option strings fall back to IMMERSIVE, DARK and PORTRAIT, so these
        // three fields are non-null after this.
        statusBarMode = StatusBarMode.valueOfNameOrTag(getIntent()
                .getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_MODE"), StatusBarMode.IMMERSIVE);
        statusBarStyle = StatusBarStyle.valueOfNameOrTag(getIntent()
                .getStringExtra("__PARAM_KEY_OPTION_STATUS_BAR_STYLE"), StatusBarStyle.DARK);
        orientation = ScreenOrientation.valueOfNameOrTag(getIntent()
                .getStringExtra("__PARAM_KEY_OPTION_SCREEN_ORIENTATION"), ScreenOrientation.PORTRAIT);

        applyScreenOrientation();

        // 设置背景
        setTransparentBackground();

        // 不显示标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // 配置状态条
        applyStatusBarMode();
        // A hidden status bar gets no style.
        if (!StatusBarMode.HIDDEN.equals(statusBarMode)) applyStatusBarStyle();

        // 构建视图控件
        fragmentContainer = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentContainer.setLayoutParams(params);
        fragmentContainer.setId(R.id.com_obradex_android_container_core_container_activity_fragment);
        setContentView(fragmentContainer);

        // 创建容器
        container = createContainer(savedInstanceState);
        // Hidden until onContainerCreated calls showContainer.
        fragmentContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 配置屏幕方向
     */
    @SuppressWarnings("ConstantConditions")
    protected void applyScreenOrientation() {
        // Each constant maps to the ActivityInfo value of the same meaning; the default branch
        // falls back to BEHIND.
        switch (orientation) {
            case PORTRAIT: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case LANDSCAPE: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case REVERSE_PORTRAIT: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            }
            case REVERSE_LANDSCAPE: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            }
            case SENSOR: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            }
            case BEHIND: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                break;
            }
            default: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the handler consumed the press, so the activity stays open.
        if (container.handlesBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only when called right after finish, hence this
        // order.
        applyPopTransition();
    }

    /**
     * 配置状态条风格
     */
    @SuppressWarnings("ConstantConditions")
    protected void applyStatusBarStyle() {
        switch (statusBarStyle) {
            case DARK: {
                StatusBarHelper.setDarkStyle(this);
                break;
            }
            case LIGHT: {
                StatusBarHelper.setLightStyle(this);
                break;
            }
            default: {
                StatusBarHelper.setDarkStyle(this);
                break;
            }
        }
    }

    /**
     * 配置状态条模式
     */
    @SuppressWarnings("ConstantConditions")
    protected void applyStatusBarMode() {
        switch (statusBarMode) {
            case NORMAL: {
                StatusBarHelper.setNormalMode(this);
                break;
            }
            case IMMERSIVE: {
                StatusBarHelper.setImmersiveMode(this);
                break;
            }
            case HIDDEN: {
                StatusBarHelper.setHiddenMode(this);
                break;
            }
            default: {
                StatusBarHelper.setNormalMode(this);
                break;
            }
        }
    }

    protected void showContainer() {
        // Callbacks can arrive after onDestroy, so nothing is shown once destroyed is set.
        if (!destroyed) {
            fragmentContainer.setVisibility(View.VISIBLE);
            if (animated) {
                startEnterAnimation();
                startParentExitAnimation();
            } else showWithoutAnimation();
        }
    }

    protected void startEnterAnimation() {
        // 显示容器上的动画
        Animation enterAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.com_obradex_android_container_core_activity_push_enter);
        // Switches to the opaque background 200 ms after the enter animation ends; for a 300 ms
        // animation, that is 500 ms after the start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWithoutAnimation();
            }
        }, enterAnimation.getDuration() + 200L);
        // 开始动画
        fragmentContainer.startAnimation(enterAnimation);
    }

    protected void startParentExitAnimation() {
        // The previous activity's content view plays the exit animation while this one enters;
        // nothing happens when there is no previous activity or no content view.
        Activity parentActivity = AppManager.getInstance().getActivityStack().getPreviousActivity();
        if (parentActivity != null) {
            View parentContainerView = parentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (parentContainerView != null) {
                Animation exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.com_obradex_android_container_core_activity_push_exit);
                long duration = exitAnimation.getDuration();
                // Stretches a positive duration by the same 200 ms as the enter delay; a zero
                // duration is left alone.
                if (duration > 0) exitAnimation.setDuration(duration + 200L);
                parentContainerView.startAnimation(exitAnimation);
            }
        }
    }

    protected void applyPopTransition() {
        // 是否有动画
        if (animated) {
            overridePendingTransition(R.anim.com_obradex_android_container_core_activity_pop_enter,
                    R.anim.com_obradex_android_container_core_activity_pop_exit);
        }
        // 没有动画
        else {
            // Zero resources turn off the system transition.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Only swaps to the opaque background and its status bar setting; visibility is left to
     * showContainer.
     */
    protected void showWithoutAnimation() {
        // 恢复不透明背景
        if (!destroyed) setOpaqueBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by showContainer and showWithoutAnimation, including delayed runnables posted
        // before destruction.
        destroyed = true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // API 26 rejects a fixed orientation on a translucent window. Every value except
        // unspecified and behind first makes the window opaque.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Runs for every request, including those from applyScreenOrientation.
            switch (requestedOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                    break;
                default:
                    setOpaqueBackground();
                    break;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @SuppressWarnings("ConstantConditions")
    protected void setOpaqueBackground() {
        // Pairs the helper's opaque setting with a white window background.
        StatusBarHelper.setOpaque(this);
        // 设置背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @SuppressWarnings("ConstantConditions")
    protected void setTransparentBackground() {
        // Mirror of setOpaqueBackground, used in onCreate before the container is shown.
        StatusBarHelper.setTranslucent(this);
        // 设置背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存数据
        if (container != null && !TextUtils.isEmpty(container.getContainerId())) {
            // Stored only when a handler exists and reports a non-empty id; on re-creation, this
            // bundle reaches createContainer.
            outState.putString(containerIdKey, container.getContainerId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onContainerCreated(String containerId) {
        Log.d(logTag, String.format("onContainerCreated %s", containerId));
        // Reveals the layout, with or without animation according to the animated option.
        showContainer();
    }

    @Override
    public void onContainerCreatedFailure(String containerId, String errorMessage) {
        // On creation failure, skips the animation and only switches to the opaque background; the
        // failure is logged at debug level.
        showWithoutAnimation();
        Log.d(logTag, String.format("onContainerCreatedFailure %s %s", containerId, errorMessage));
    }

    @Override
    public void onContainerErrorOccurred(String containerId, String errorMessage) {
        Log.d(logTag, String.format("onContainerErrorOccurred %s %s", containerId, errorMessage));
    }

    @Override
    public void onContainerDestroyed(String containerId) {
        Log.d(logTag, String.format("onContainerDestroyed %s", containerId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class; skipped while no handler has been created.
        if (container != null) container.handleActivityResult(requestCode, resultCode, data);
    }
}
