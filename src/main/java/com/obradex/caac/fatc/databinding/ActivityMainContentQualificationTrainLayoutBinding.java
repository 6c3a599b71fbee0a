/*
 * Binds the qualification-training layout, a RelativeLayout root holding one TextView, to a
 * crew-certificate view model, with no expression that reads the model. The constructor locates
 * both views and exposes the TextView for callers to use directly. setVm and setVariable only
 * store the model. A rebind just clears the pending flag, so no view is ever written from the
 * model.
 */
package com.obradex.caac.fatc.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;

public class ActivityMainContentQualificationTrainLayoutBinding extends ViewDataBinding {

    /**
     * Included layouts
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views included with ids
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView tvCheckQualificationTrainRecord;
    private long mDirtyFlags;
    @Nullable
    private ObservableFieldCrewTrainCertDto mVm;

    static {
        sIncludes = null;
        // The TextView is located by its id and stored at index 1 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_check_qualification_train_record, 1);
    }


    public ActivityMainContentQualificationTrainLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable slots, so no model field is observed.
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;

        // Two views: index 0 is the root layout and index 1 is the id-mapped TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCheckQualificationTrainRecord = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit. It is the only flag this binding sets after construction, and
            // executeBindings clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the vm variable's id; any other id returns false. A value of the wrong type fails
        // the cast.
        if (1 == variableId) {
            setVm((ObservableFieldCrewTrainCertDto) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable ObservableFieldCrewTrainCertDto Vm) {
        // Only stored: no flag is set, no rebind is requested, and nothing in this binding reads
        // the model.
        this.mVm = Vm;
    }

    @Nullable
    public ObservableFieldCrewTrainCertDto getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slots are registered, so no change can arrive; returning false schedules no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag makes hasPendingBindings return false; no view is written.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityMainContentQualificationTrainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentQualificationTrainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMainContentQualificationTrainLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main_content_qualification_train_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainContentQualificationTrainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentQualificationTrainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, then checked and bound through bind.
        return bind(inflater.inflate(R.layout.activity_main_content_qualification_train_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainContentQualificationTrainLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentQualificationTrainLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose tag does not name this layout.
        if (!"layout/activity_main_content_qualification_train_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainContentQualificationTrainLayoutBinding(bindingComponent, view);
    }
}
