/*
 * Shows a full-screen start page, then sends the user on after a delay. A Handler created in
 * onCreate receives the delayed message. Its handleMessage reads the stored login status and opens
 * MainActivity with the stored user name and code, or LoginActivity otherwise, and it finishes the
 * splash in both cases. onStop and onRestart cancel and repost that message while the page is
 * hidden.
 */
package com.obradex.caac.fatc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obradex.caac.fatc.R;
import com.obradex.mobile.android.emas.AppStorage;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

/**
 * 程序启动界面
 */
@NBSInstrumented
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    public NBSTraceUnit _nbs_trace;
    /**
     * Bound to the main thread's looper, because the no-argument Handler constructor takes the
     * looper of the thread that creates it.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fullscreen_layout);
        this.init();

        // Shows the splash for 2000 ms before choosing the next screen; the message code 0 is not
        // read. onStop removes the message when the user leaves before then, and onRestart posts
        // it again when the user comes back.
        mHandler = new MyHandler(this);
        mHandler.sendEmptyMessageDelayed(0, 2000);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Each return waits the full 2000 ms again: leaving at 1500 ms and coming back shows the
        // splash for another 2000 ms, not the remaining 500.
        mHandler.sendEmptyMessageDelayed(0, 2000);
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // A null token removes every pending message and callback of this handler, whatever its
        // code.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理启动界面的逻辑
     */
    private class MyHandler extends Handler {
        private final WeakReference<SplashActivity> mActivty;

        private MyHandler(SplashActivity activity) {
            this.mActivty = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Storage is read when the message is handled, not when the splash started.
            String loginStatus = AppStorage.read(SplashActivity.this, "login_status");
            // Only the exact string "true" counts as logged in; a null or any other stored value
            // leads to the login screen.
            if (TextUtils.equals(loginStatus, "true")) {
                String username = AppStorage.read(SplashActivity.this, "user_name");
                String userCode = AppStorage.read(SplashActivity.this, "user_code");
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // The main screen receives the stored name and code as the UserName and UserCode
                // extras.
                intent.putExtra("UserName", username);
                intent.putExtra("UserCode", userCode);
                forwardActivity(SplashActivity.this, intent);
                finishActivity(SplashActivity.class);
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finishActivity(SplashActivity.class);
            }
        }
    }

}
