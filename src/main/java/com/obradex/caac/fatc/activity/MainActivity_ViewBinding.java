/*
 * Connects MainActivity's view fields and four click handlers to views found by id, and undoes all
 * of it in unbind. The constructor looks up each id in the source view, stores nine views on the
 * activity and wraps four click targets in debounced listeners that call the matching MainActivity
 * method. The four clickable views are also kept here, because unbind needs them to detach the
 * listeners after the activity's own fields are nulled.
 */
package com.obradex.caac.fatc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.view.RoundRectLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MainActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null value marks the binding as already released.
	 */
	private MainActivity target;

	private View viewRightLayout;
	private View viewLeftLayout;
	private View viewCheckDetails;
	private View viewCheckTrainRecord;

	@UiThread
	public MainActivity_ViewBinding(MainActivity target) {
		// Uses the window's decor view as the root, so any id in the activity's whole view tree
		// can be bound.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;

		View view;
		// Each required lookup fails when the id is missing or has the wrong type; the quoted text
		// names the field or method in that error.
		target.mContentDownHead = Utils.findRequiredViewAsType(source, R.id.rl_content_down_head, "field 'mContentDownHead'", RoundRectLayout.class);
		target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'mHeadImg'", ImageView.class);
		target.mMainPageLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mMainPageLayout'", LinearLayout.class);
		target.mLlMainBottom = Utils.findRequiredViewAsType(source, R.id.ll_main_bottom, "field 'mLlMainBottom'", LinearLayout.class);
		target.mLlMainHead = Utils.findRequiredViewAsType(source, R.id.ll_main_head, "field 'mLlMainHead'", LinearLayout.class);
		target.mLlUserDataContent = Utils.findRequiredViewAsType(source, R.id.ll_user_data_content, "field 'mLlUserDataContent'", LinearLayout.class);
		target.mTvUserDataError = Utils.findRequiredViewAsType(source, R.id.tv_user_data_error, "field 'mTvUserDataError'", TextView.class);
		target.mIvUnused = Utils.findRequiredViewAsType(source, R.id.iv_unused, "field 'mIvUnused'", ImageView.class);
		target.mTvNextRainingDate = Utils.findRequiredViewAsType(source, R.id.tv_next_raining_date, "field 'mTvNextRainingDate'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ll_right_layout, "method 'OnRightLayoutClick'");
		viewRightLayout = view;
		// DebouncingOnClickListener drops further clicks until the current one has been handled,
		// so a double tap runs the handler once. The enter and exit calls bracket the MainActivity
		// method for click instrumentation.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
				target.OnRightLayoutClick();
                NBSActionInstrumentation.onClickEventExit();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_left_layout, "method 'OnLeftLayoutClick'");
		viewLeftLayout = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
				target.OnLeftLayoutClick();
                NBSActionInstrumentation.onClickEventExit();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_check_details, "method 'OnCheckDetailClick'");
		viewCheckDetails = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
				target.OnCheckDetailClick();
                NBSActionInstrumentation.onClickEventExit();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_check_qualification_train_record, "method 'OnCheckHistoryClick'");
		viewCheckTrainRecord = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
				target.OnCheckHistoryClick();
                NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Must be called only once; a second call throws IllegalStateException. Each listener holds
	 * the activity through the captured target, so detaching them stops the views from keeping the
	 * activity reachable.
	 */
	@Override
	@CallSuper
	public void unbind() {
		MainActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContentDownHead = null;
		target.mHeadImg = null;
		target.mMainPageLayout = null;
		target.mLlMainBottom = null;
		target.mLlMainHead = null;
		target.mLlUserDataContent = null;
		target.mTvUserDataError = null;
		target.mIvUnused = null;
		target.mTvNextRainingDate = null;

		viewRightLayout.setOnClickListener(null);
		viewRightLayout = null;
		viewLeftLayout.setOnClickListener(null);
		viewLeftLayout = null;
		viewCheckDetails.setOnClickListener(null);
		viewCheckDetails = null;
		viewCheckTrainRecord.setOnClickListener(null);
		viewCheckTrainRecord = null;
	}
}
