/*
 * Binds the first main-content layout to an ObservableFieldCrewTrainCertDto view model. It shows
 * the model's Chinese and English crew names in two text views and hands the same model to two
 * included child bindings, part two and part three. setVm, invalidateAll and the field-change
 * callbacks record work as bits in mDirtyFlags and request a rebind. executeBindings then reads
 * and clears those bits, re-registers listeners on the current name fields, updates only the views
 * whose bits are set, and finally runs the children's pending bindings.
 */
package com.obradex.caac.fatc.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;

public class ActivityMainContentPartOneLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivHeadImg;
    @NonNull
    public final LinearLayout llMainHead;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Child binding for the part-two layout; it is given the same view model, and its pending
     * bindings are run at the end of executeBindings.
     */
    @Nullable
    private final ActivityMainContentPartTwoLayoutBinding mboundView1;
    @Nullable
    private final ActivityMainContentPartThreeLayoutBinding mboundView11;
    /**
     * Pending-change bits, guarded by synchronized(this): 1 means mCrewNameEn changed, 2 means
     * mCrewName changed, 4 means a new view model was set, and 8 means everything must be
     * refreshed.
     */
    private long mDirtyFlags;
    @Nullable
    private ObservableFieldCrewTrainCertDto mVm;
    @NonNull
    public final TextView tvNameCn;
    @NonNull
    public final TextView tvNameEn;

    static {
        sIncludes = new IncludedLayouts(7);
        // The head LinearLayout at slot 1 holds the two included layouts, whose child bindings are
        // stored in slots 4 and 5 of the seven-slot array.
        sIncludes.setIncludes(1, new String[]{"activity_main_content_part_two_layout", "activity_main_content_part_three_layout"}, new int[]{4, 5}, new int[]{R.layout.activity_main_content_part_two_layout, R.layout.activity_main_content_part_three_layout});
        sViewsWithIds = new SparseIntArray();
        // The head image is located by id rather than by a binding tag and is stored in slot 6.
        sViewsWithIds.put(R.id.iv_head_img, 6);
    }

    public ActivityMainContentPartOneLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable fields this binding can listen to at once, matching
        // local ids 0 and 1 in onFieldChange and updateRegistration.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1;
        // Slot 0 is the root, 1 to 3 are the head layout and the Chinese and English name views, 4
        // and 5 are the child bindings, and 6 is the head image.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivHeadImg = (ImageView) bindings[6];
        this.llMainHead = (LinearLayout) bindings[1];
        // Clearing the tag removes the data-binding marker that mapBindings used to find this
        // view.
        this.llMainHead.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ActivityMainContentPartTwoLayoutBinding) bindings[4];
        setContainedBinding(this.mboundView1);
        this.mboundView11 = (ActivityMainContentPartThreeLayoutBinding) bindings[5];
        setContainedBinding(this.mboundView11);
        this.tvNameCn = (TextView) bindings[2];
        this.tvNameCn.setTag(null);
        this.tvNameEn = (TextView) bindings[3];
        this.tvNameEn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned rather than ORed, so bit 8 alone stands for every change and
            // matches the masks 12, 13 and 14 in executeBindings.
            this.mDirtyFlags = 8;
        }
        // Each child keeps its own dirty flags, so each is invalidated separately before the
        // single rebind request.
        this.mboundView1.invalidateAll();
        this.mboundView11.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child also counts, because this binding's executeBindings is what
        // runs the children's bindings.
        if (this.mboundView1.hasPendingBindings() || this.mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the view model; any other id is ignored and reported with false.
        if (1 == variableId) {
            setVm((ObservableFieldCrewTrainCertDto) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable ObservableFieldCrewTrainCertDto Vm) {
        this.mVm = Vm;
        synchronized (this) {
            // ORing keeps any field bits still pending. Bit 4 makes executeBindings re-read both
            // names, re-register both fields and pass the model to the children.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ObservableFieldCrewTrainCertDto getVm() {
        return this.mVm;
    }

    /**
     * The local id is the slot given to updateRegistration: 0 for mCrewNameEn, 1 for mCrewName. A
     * true result means a rebind is needed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVmMCrewNameEn((ObservableField) object, fieldId);
            case 1:
                return onChangeVmMCrewName((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeVmMCrewNameEn(ObservableField<String> VmMCrewNameEn, int fieldId) {
        // fieldId 0 reports a change to the field's whole value; any other id is not handled, so
        // no rebind follows.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeVmMCrewName(ObservableField<String> VmMCrewName, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    protected void executeBindings() {
        String vmMCrewNameEnGet = null;
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits and gets its own rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String vmMCrewNameGet = null;
        ObservableFieldCrewTrainCertDto vm = this.mVm;
        if ((15 & dirtyFlags) != 0) {
            // 13 is 8|4|1, so the English name is re-read on a full refresh, a new model or an
            // English-name change. For example, after mCrewName.set alone the flags are 2: 13&2 is
            // 0, so this block is skipped, while 14&2 is 2, so the Chinese block runs.
            if ((13 & dirtyFlags) != 0) {
                ObservableField<String> vmMCrewNameEn;
                if (vm != null) {
                    vmMCrewNameEn = vm.mCrewNameEn;
                } else {
                    vmMCrewNameEn = null;
                }
                // Moves the slot-0 listener to the current model's field, or drops it when the
                // model or field is null, so a replaced model's field no longer marks this binding
                // dirty.
                updateRegistration(0, vmMCrewNameEn);
                if (vmMCrewNameEn != null) {
                    vmMCrewNameEnGet = vmMCrewNameEn.get();
                } else {
                    vmMCrewNameEnGet = null;
                }
            }
            if ((14 & dirtyFlags) != 0) {
                ObservableField<String> vmMCrewName;
                if (vm != null) {
                    vmMCrewName = vm.mCrewName;
                } else {
                    vmMCrewName = null;
                }
                updateRegistration(1, vmMCrewName);
                if (vmMCrewName != null) {
                    vmMCrewNameGet = vmMCrewName.get();
                } else {
                    vmMCrewNameGet = null;
                }
            }
        }
        // 12 is 8|4, so the children receive the model only on a full refresh or a new model, not
        // on a name change.
        if ((12 & dirtyFlags) != 0) {
            this.mboundView1.setVm(vm);
            this.mboundView11.setVm(vm);
        }
        if ((14 & dirtyFlags) != 0) {
            // vmMCrewNameGet is still null here when the model or its field is null.
            TextViewBindingAdapter.setText(this.tvNameCn, vmMCrewNameGet);
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.tvNameEn, vmMCrewNameEnGet);
        }
        // Runs the children's own pending bindings in this same pass, after they have been given
        // the model.
        executeBindingsOn(this.mboundView1);
        executeBindingsOn(this.mboundView11);
    }

    @NonNull
    public static ActivityMainContentPartOneLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component when none is passed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartOneLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMainContentPartOneLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main_content_part_one_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainContentPartOneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartOneLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then relies on bind to check the root's tag.
        return bind(inflater.inflate(R.layout.activity_main_content_part_one_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainContentPartOneLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartOneLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag marks the root of this layout; any other view, including one with no tag, is
        // rejected with a RuntimeException.
        if ("layout/activity_main_content_part_one_layout_0".equals(view.getTag())) {
            return new ActivityMainContentPartOneLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
