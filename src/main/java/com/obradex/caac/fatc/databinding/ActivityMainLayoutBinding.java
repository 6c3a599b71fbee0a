/*
 * Binds the main screen layout to an ObservableFieldCrewTrainCertDto view model: the root view, an
 * update-time label, a container holding three included layouts, and two views looked up by ID.
 * Changes arrive through setVm or through the view model's mLastBrowseTimeStr observable. Each
 * change sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes the bits,
 * writes the time text, passes the view model to the three included bindings and runs their
 * pending bindings. Bit 0x1 marks the time field, 0x2 the view model and 0x4 a full invalidation,
 * and every read or write of the bits holds the lock on this object.
 */
package com.obradex.caac.fatc.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;

public class ActivityMainLayoutBinding extends android.databinding.ViewDataBinding {
    /**
     * The set of all includes.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The set of views with IDs.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are eight binding slots: 0 is the root, 1 the time label, 2 the content container,
        // 3 to 5 the included layouts placed inside slot 2, and 6 and 7 the views found by their
        // IDs.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2,
                new String[]{"activity_main_content_part_one_layout", "activity_main_content_down_layout",
                        "activity_main_content_qualification_train_layout"},
                new int[]{3, 4, 5}, new int[]{R.layout.activity_main_content_part_one_layout,
                        R.layout.activity_main_content_down_layout,
                        R.layout.activity_main_content_qualification_train_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_user_data_content, 6);
        sViewsWithIds.put(R.id.tv_user_data_error, 7);
    }

    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout llUserDataContent;
    @Nullable
    private final ActivityMainContentPartOneLayoutBinding
            mboundView2;
    @Nullable
    private final ActivityMainContentDownLayoutBinding mboundView21;
    @Nullable
    private final ActivityMainContentQualificationTrainLayoutBinding
            mboundView22;

    @Nullable
    private ObservableFieldCrewTrainCertDto mVm;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvUpdateTime;
    @NonNull
    public final TextView tvUserDataError;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x4, which
     * matches both the 0x7 and 0x6 masks in executeBindings, so the first pass does all the work.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // The last argument reserves one observable-listener slot. That is slot 0, which
        // executeBindings registers the time field on and onFieldChange receives.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes,
                sViewsWithIds);
        this.llContent = (LinearLayout) bindings[2];
        this.llContent.setTag(null);
        this.llUserDataContent = (LinearLayout) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // invalidateAll, hasPendingBindings and executeBindings below all forward to each of these
        // three included bindings.
        this.mboundView2 = (ActivityMainContentPartOneLayoutBinding) bindings[3];
        setContainedBinding(this.mboundView2);
        this.mboundView21 = (ActivityMainContentDownLayoutBinding) bindings[4];
        setContainedBinding(this.mboundView21);
        this.mboundView22 = (ActivityMainContentQualificationTrainLayoutBinding) bindings[5];
        setContainedBinding(this.mboundView22);
        this.tvUpdateTime = (TextView) bindings[1];
        this.tvUpdateTime.setTag(null);
        this.tvUserDataError = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone already matches both masks in
            // executeBindings, so earlier bits add nothing. Each include is then invalidated too,
            // so a full refresh reaches all four bindings.
            mDirtyFlags = 4;
        }
        mboundView2.invalidateAll();
        mboundView21.invalidateAll();
        mboundView22.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work in this binding or in any of the three includes counts, and the first
            // check that finds work returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView22.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the vm variable, the same id setVm passes to notifyPropertyChanged. Any other id
        // leaves state untouched and returns false, so the caller knows the variable is not part
        // of this layout. A value of another type makes the cast throw ClassCastException.
        if (1 == variableId) {
            setVm((ObservableFieldCrewTrainCertDto) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable ObservableFieldCrewTrainCertDto Vm) {
        // The field is written before the flag, so the next executeBindings, which reads mVm after
        // clearing the bits, sees the new value. Example: setVm(dto) gives flags 0x2, which
        // matches 0x7 and 0x6, so the text is read again and all three includes receive dto.
        this.mVm = Vm;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ObservableFieldCrewTrainCertDto getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so a change reported for any other slot is ignored
        // and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeVmMLastBrowseTimeStr(((android.databinding.ObservableField<String>) object),
                        fieldId);
        }
        return false;
    }

    private boolean onChangeVmMLastBrowseTimeStr(android.databinding.ObservableField<String>
                                                         VmMLastBrowseTimeStr, int fieldId) {
        // Only fieldId 0, a change of the whole observable value, marks bit 0x1, and returning
        // true lets the base class schedule a rebind. Example: setting a new time string gives
        // flags 0x1, which matches 0x7 but not 0x6, so only the label updates and the includes are
        // not given the view model again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.databinding.ObservableField<String>
                vmMLastBrowseTimeStr = null;
        synchronized (this) {
            // Bits are copied and cleared under the lock. A change that lands while bindings run
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmMLastBrowseTimeStrGet = null;
        com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto vm = mVm;

        if ((dirtyFlags & 0x7L) != 0) {


            // With no view model the field stays null, so the label text is set to null.
            if (vm != null) {
                // read vm.mLastBrowseTimeStr
                vmMLastBrowseTimeStr = vm.mLastBrowseTimeStr;
            }
            // Registering again on every pass moves the listener to the current observable.
            // Passing null removes the listener from the old one when the view model or its field
            // is gone.
            updateRegistration(0, vmMLastBrowseTimeStr);


            if (vmMLastBrowseTimeStr != null) {
                // read vm.mLastBrowseTimeStr.get()
                vmMLastBrowseTimeStrGet = vmMLastBrowseTimeStr.get();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // All three includes get the same view model instance, null included.
            this.mboundView2.setVm(vm);
            this.mboundView21.setVm(vm);
            this.mboundView22.setVm(vm);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateTime, vmMLastBrowseTimeStrGet);
        }
        // Each include runs its own pending bindings here, so its views update in the same pass as
        // this binding.
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView22);
    }

    @NonNull
    public static ActivityMainLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                    @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                    @Nullable android.view.ViewGroup root, boolean attachToRoot,
                                                    @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding for the inflated root; root
        // and attachToRoot follow the usual LayoutInflater rules.
        return (ActivityMainLayoutBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_main_layout, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                    @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then checks and binds the new root through
        // bind.
        return bind(inflater.inflate(R.layout.activity_main_layout, null, false),
                bindingComponent);
    }

    @NonNull
    public static ActivityMainLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainLayoutBinding bind(@NonNull android.view.View view,
                                                 @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view of this layout carries this tag. Any other view, or one with no tag, is
        // rejected with a RuntimeException showing the tag it found.
        if (!"layout/activity_main_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainLayoutBinding(bindingComponent, view);
    }
    // flag mapping
    //   flag 0 (0x1L): vm.mLastBrowseTimeStr
    //   flag 1 (0x2L): vm
}
