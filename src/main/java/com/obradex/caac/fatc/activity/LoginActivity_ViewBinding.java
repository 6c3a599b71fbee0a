/*
 * Binds LoginActivity's form to its fields when BaseActivity.init runs ButterKnife.bind. The
 * constructor looks up each view by id in the given root and assigns it to the activity's field,
 * failing at once if a view is missing or of the wrong type. unbind undoes every assignment and
 * must run at most once.
 */
package com.obradex.caac.fatc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obradex.caac.fatc.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Binds the views of the login form and the sign-in button of LoginActivity.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewSignIn;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root given, the whole window's decor view is searched, so setContentView must have
    // run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is absent from the layout.
    target.mImageViewBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mImageViewBg'", ImageView.class);
    target.mErrorTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'mErrorTipTextView'", TextView.class);
    target.mAccountEditText = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mAccountEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEditText'", EditText.class);
    target.mLoginScrollView = Utils.findRequiredViewAsType(source, R.id.sv_login_layout, "field 'mLoginScrollView'", ScrollView.class);
    target.mPwdTextInputLayout = Utils.findRequiredViewAsType(source, R.id.ed_password_layout, "field 'mPwdTextInputLayout'", TextInputLayout.class);
    // The button is both a field and a click source, so it is found first and cast in a separate
    // step.
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "field 'mLoginButton' and method 'onClick'");
    target.mLoginButton = Utils.castView(view, R.id.btn_sign_in, "field 'mLoginButton'", Button.class);
    // Kept so unbind can remove the listener later.
    viewSignIn = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so onClick does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter and exit calls bracket the handler, so the click is timed around
        // target.onClick.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity let go of its views after destruction.
    target.mImageViewBg = null;
    target.mErrorTipTextView = null;
    target.mAccountEditText = null;
    target.mPasswordEditText = null;
    target.mLoginScrollView = null;
    target.mPwdTextInputLayout = null;
    target.mLoginButton = null;

    // The listener is removed so the button no longer holds this binding and the activity.
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
  }
}
