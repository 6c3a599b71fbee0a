/*
 * Screens extend this class and call init after setContentView. The loading dialog is made on the
 * first show and reused, error text is chosen from the exception type, and closing the whole app
 * goes through the activity manager that MUApplication sets up.
 */
package com.obradex.caac.fatc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.widget.dialog.LoadingDialog;
import com.obradex.android.widget.toast.MUToast;
import com.obradex.caac.fatc.http.ApiException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import butterknife.ButterKnife;
import retrofit2.adapter.rxjava.HttpException;

/**
 * What the app's screens share: view binding, the loading dialog, moving between screens and
 * turning errors into text for the user.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Each subclass gets its own simple class name here, so log lines name the screen that wrote
     * them.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Made lazily by showLoadingDialog and kept for the life of the screen.
     */
    private LoadingDialog loadingDialog;

    /**
     * Binds the @BindView fields and @OnClick methods; called after setContentView.
     */
    protected void init() {
        ButterKnife.bind(this);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A finishing screen gets no dialog, so no window is opened for a screen that is going
        // away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // The isShowing check makes a call without a matching show do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void forwardActivity(Context context, Intent intent) {
        // Starts from the given context, not from this screen, so the caller decides which context
        // launches.
        context.startActivity(intent);
    }

    /**
     * Closes this screen when it is of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // isInstance also matches subclasses, so a screen that extends cls closes too.
        if (cls.isInstance(this)) {
            finish();
        }
    }

    public void popActivity() {
        finish();
    }

    /**
     * Closes every open screen of the app.
     */
    public void exitAPP() {
        ApplicationContext.getInstance().getActivityManager().finishAll();
    }

    /**
     * The server's message of an ApiException, a readable text for a network failure, else the
     * given default.
     */
    public String getErrorMsg(Throwable e, String defaultMsg) {
        // An ApiException with an empty message does not stop here; it falls through the checks
        // below and ends with defaultMsg.
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接异常，请检查后再试！";
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后再试！";
        } else if (e instanceof HttpException) {
            return "网络不给力,请检查网络连接";
        }
        return defaultMsg;
    }

    /**
     * Shows a message to the user.
     */
    public void saveDataSuccess(String msg) {
        MUToast.showText(this, msg);
    }

    /**
     * Dark status-bar icons over a light background when true.
     */
    public void setBgIsLightColor(boolean isLight) {
        if (isLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets the flags to this single value; with false or below Android M nothing is
            // changed, so dark icons set earlier stay.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
