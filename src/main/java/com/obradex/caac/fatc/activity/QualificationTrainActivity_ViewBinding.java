/*
 * Attaches QualificationTrainActivity to its views: it finds the required title TextView and
 * stores it in tvTitle, and makes the back button call the activity's OnClick. The one-argument
 * constructor searches the window's decor view, so the content view must be set before it runs.
 * unbind clears the field and the listener, and a second call throws.
 */
package com.obradex.caac.fatc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obradex.caac.fatc.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class QualificationTrainActivity_ViewBinding implements Unbinder {
  private QualificationTrainActivity target;

  /**
   * Held so that unbind can remove the listener from this exact view.
   */
  private View view2131230861;

  @UiThread
  public QualificationTrainActivity_ViewBinding(QualificationTrainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QualificationTrainActivity_ViewBinding(final QualificationTrainActivity target,
      View source) {
    this.target = target;

    View view;
    // Both lookups throw when the id is missing, and the TextView lookup also throws on a wrong
    // view type; the message names the field or method.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
    view2131230861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.OnClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QualificationTrainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    view2131230861.setOnClickListener(null);
    view2131230861 = null;
  }
}
