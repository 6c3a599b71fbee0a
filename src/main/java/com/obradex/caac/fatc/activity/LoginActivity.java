/*
 * Runs the sign-in screen. On create it sets up the layout, hooks keyboard handling and asks for
 * phone-state and storage permissions, and it finishes itself if they are refused. A tap on the
 * sign-in button runs attemptLogin, and only when the fields pass does login send the lowercased
 * account and the RSAEncrypt result of the password to loginAuth. On success the user's name and
 * code are saved to AppStorage and passed to MainActivity as extras. onLayoutChange watches the
 * content root's bottom edge to spot the soft keyboard and scrolls the form so the button stays
 * above it.
 */
package com.obradex.caac.fatc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obradex.android.platform.permission.PermissionCallback;
import com.obradex.android.platform.permission.PermissionHelper;
import com.obradex.android.platform.permission.PermissionRequest;
import com.obradex.android.platform.permission.PermissionType;
import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.http.RetrofitUtil;
import com.obradex.caac.fatc.http.TransformUtils;
import com.obradex.caac.fatc.model.CrewBasicInfo;
import com.obradex.caac.fatc.utils.RSAEncrypt;
import com.obradex.mobile.android.emas.AppStorage;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnLayoutChangeListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.iv_bg) ImageView mImageViewBg;
    @BindView(R.id.tv_error_tip) TextView mErrorTipTextView;
    @BindView(R.id.et_account) EditText mAccountEditText;
    @BindView(R.id.et_password) EditText mPasswordEditText;
    @BindView(R.id.sv_login_layout) ScrollView mLoginScrollView;
    @BindView(R.id.ed_password_layout) TextInputLayout mPwdTextInputLayout;
    @BindView(R.id.btn_sign_in) Button mLoginButton;

    /**
     * Latches to false: it is recomputed only while true, so once the scroll view reports that it
     * cannot scroll down, the value stays false for the rest of the activity's life.
     */
    private boolean normalCanScroll = true;
    /**
     * Held in a field so that onDestroy can cancel the delayed scroll if the screen goes away
     * during the 100 ms delay.
     */
    private Runnable scrollRunnable;
    /**
     * Holds each EditText found under the scroll view, and is used to attach this activity as
     * their focus listener; each initKeyBoardListener call rebuilds it.
     */
    List<EditText> editTexts;
    /**
     * Extra pixels added to each keyboard scroll; it stays 0 unless the initKeyBoardListener(int)
     * overload sets it.
     */
    private int offset;

    /**
     * attemptLogin returns true when a field check fails, so the request is sent only on false;
     * the old error tip is cleared first so that a stale message is not left on screen during the
     * request.
     */
    @OnClick(R.id.btn_sign_in) void onClick() {
        if(!attemptLogin()) {
            mErrorTipTextView.setText("");
            login();
        }
    }

    /**
     * The account is trimmed and lowercased, so " Pilot " and "pilot" send the same userName; the
     * password is trimmed but keeps its case, and only RSAEncrypt's result goes into the map. Both
     * callbacks hide the loading dialog first.
     */
    private void login() {
        showLoadingDialog();
        Map<String, String> parameters = new ArrayMap<>();
        parameters.put("userName", mAccountEditText.getText().toString().trim().toLowerCase());
        String pwd = mPasswordEditText.getText().toString().trim();
        parameters.put("password", RSAEncrypt.encrypt(pwd));

        RetrofitUtil.createService(getString(R.string.appstore_host))
            .loginAuth(parameters)
            .compose(TransformUtils.defaultSchedulers())
            .subscribe(loginAuth -> {
                            hideLoadingDialog();
                            // login_status is stored as the string "true" next to the user fields;
                            // the error path writes nothing, so a failed attempt leaves earlier
                            // stored values in place.
                            AppStorage.save(LoginActivity.this, "login_status", "true");
                AppStorage.save(LoginActivity.this, "user_name", loginAuth.getCrewBasicInfo().getUserName());
                AppStorage.save(LoginActivity.this, "user_code", loginAuth.getCrewBasicInfo().getCrewCode());
                forwardMainActivity(loginAuth.getCrewBasicInfo());
            }, throwable -> {
                hideLoadingDialog();
                // Uses the message getErrorMsg derives from the throwable, with login_auth_failed
                // as the fallback text.
                String errorMsg = getErrorMsg(throwable, getString(R.string.login_auth_failed));
                mErrorTipTextView.setText(errorMsg);
            });
    }

    private void forwardMainActivity(CrewBasicInfo crewBasicInfo) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("UserName", crewBasicInfo.getUserName());
        intent.putExtra("UserCode", crewBasicInfo.getCrewCode());
        forwardActivity(this, intent);
        // Called right after forwardActivity so that the slide animation applies to this switch of
        // screens.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        finishActivity(LoginActivity.class);
    }

    /**
     * Tracing starts before super.onCreate, and activityCreateEndIns is the last step, so the
     * traced span covers the whole creation. The permission request is made on every creation, and
     * a refusal reaches onPermissionDenied, which finishes the activity.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setBgIsLightColor(true);
        setContentView(R.layout.activity_login_layout);
        init();

        mPwdTextInputLayout.setPasswordVisibilityToggleDrawable(R.drawable.login_password_icon_bg_selector);
        mAccountEditText.clearFocus();
        initKeyBoardListener();

        PermissionCallback callback = new PermissionCallback() {
            @Override public void onGranted() {
                Log.i(TAG, "PermissionCallback.onGranted");
                LoginActivity.this.onPermissionGranted();
            }

            @Override public void onDenied() {
                Log.i(TAG, "PermissionCallback.onDenied");
                LoginActivity.this.onPermissionDenied();
            }
        };

        PermissionRequest request = new PermissionRequest();
        request.setShowRationale(true);
        request.addPermission(new PermissionType(Manifest.permission.READ_PHONE_STATE, getString(
            R.string.app_permission_phone_status)));
        // Both storage permissions carry the same rationale string.
        request.addPermission(new PermissionType(Manifest.permission.READ_EXTERNAL_STORAGE,
            getString(R.string.app_permission_external_storage)));
        request.addPermission(new PermissionType(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            getString(R.string.app_permission_external_storage)));
        PermissionHelper.getInstance().requestPermission(this, request, callback);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void onPermissionGranted() {

    }

    protected void onPermissionDenied() {
        finish();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Added on every resume; onLayoutChange uses it to detect the keyboard from changes in the
        // content root's bottom edge.
        getContentView().addOnLayoutChangeListener(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public View getContentView() {
        // The first child of android.R.id.content, which is the root view inflated by
        // setContentView.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns true when sign-in must be cancelled. Only the first problem is reported: when both
     * fields are empty, the account message is shown and the account field takes focus.
     */
    private boolean attemptLogin() {
        boolean cancel = false;
        View focusView = null;
        // Trimmed as login() sends them, so blanks alone count as empty.
        String name = mAccountEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();

        if(TextUtils.isEmpty(name)) {
            mErrorTipTextView.setText(R.string.error_field_account_required);
            focusView = mAccountEditText;
            cancel = true;
        } else if(TextUtils.isEmpty(password)) {
            mErrorTipTextView.setText(R.string.error_field_password_required);
            focusView = mPasswordEditText;
            cancel = true;
        }

        if(cancel) {
            focusView.requestFocus();
        }
        return cancel;
    }

    /**
     * Walks the scroll view once to collect its EditTexts and register this activity on each of
     * them; calling it again replaces the list instead of adding to it.
     */
    protected void initKeyBoardListener() {
        editTexts = new ArrayList<>();
        findEditText(mLoginScrollView);
        setFoucesListener();
    }

    protected void initKeyBoardListener(int offset) {
        editTexts = new ArrayList<>();
        findEditText(mLoginScrollView);
        setFoucesListener();
        this.offset = offset;
    }

    @Override public void onLayoutChange(View v, int left, int top, int right, final int bottom,
        int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A third of the display height is the smallest change in the bottom edge that counts as
        // the keyboard opening or closing.
        final int keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;

        if(mLoginScrollView != null && normalCanScroll) {
            normalCanScroll = mLoginScrollView.canScrollVertically(1);
            Log.e(TAG, "mLoginScrollView:canScroll:" + normalCanScroll);
        }

        // Zero bottoms, as on a first layout pass, are ignored. Example: on a 1920 px display
        // keyHeight is 640, and a bottom going from 1800 to 1000 drops by 800, so this branch
        // runs. With the button's top at 1100 and a height of 120, finalY is 1220, which is past
        // 1000, so the view scrolls by 220 plus offset.
        if(oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            Log.e(TAG, "弹起");
            if(mLoginButton != null) {
                int[] xy = new int[2];
                mLoginButton.getLocationOnScreen(xy);
                final int loginY = xy[1];
                final int finalY = loginY + mLoginButton.getHeight();
                Log.e(TAG, "bottom:" + bottom + " mLoginButton.bottom:" + finalY);
                if(finalY > bottom && mLoginScrollView != null) {
                    scrollRunnable = new Runnable() {
                        @Override public void run() {
                            mLoginScrollView.scrollBy(0, (finalY - bottom) + offset);
                        }
                    };
                    // The scroll runs 100 ms after this layout callback returns, not inside it.
                    mLoginScrollView.postDelayed(scrollRunnable, 100);
                }
            }
        } else if(oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            Log.e(TAG, "收回");
        }
    }

    @Override public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus && view instanceof EditText) {
        }
    }

    @Override public void onBackPressed() {
        // Back calls exitAPP instead of the default back handling.
        exitAPP();
    }

    /**
     * Goes depth-first, so EditTexts are collected in layout order; a ViewGroup returns after
     * visiting its children, so only leaf views are tested as EditText.
     */
    private void findEditText(View view) {
        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                findEditText(child);
            }
            return;
        }
        if(view instanceof EditText) {
            editTexts.add(((EditText) view));
        }
    }

    private void setFoucesListener() {
        for(EditText editText : editTexts) {
            editText.setOnFocusChangeListener(this);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels the keyboard scroll if it is still pending, so that it does not run on a
        // destroyed screen.
        if(mLoginScrollView != null) {
            mLoginScrollView.removeCallbacks(scrollRunnable);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
        }
        return super.dispatchTouchEvent(ev);
    }

	/**
	 * The key, restart, start and stop overrides only wrap the super call in instrumentation
	 * hooks; begin hooks run before super and end hooks run after it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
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
	}
}
