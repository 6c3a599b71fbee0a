/*
 * Connects the views of the activity_main_content_down_layout layout to an
 * ObservableFieldCrewTrainCertDto, keeping three text views in step with three observable string
 * fields on it. Pending work is tracked as bits in mDirtyFlags: setVm, invalidateAll and the three
 * change callbacks set bits, and executeBindings snapshots and clears them under the object lock,
 * then refreshes only the text views whose bits are set. While reading each field, executeBindings
 * re-registers a listener on it through updateRegistration, so later field changes come back
 * through onFieldChange. The static inflate and bind factories are the entry points; bind accepts
 * only a root view that carries this layout's tag.
 */
package com.obradex.caac.fatc.databinding;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;
import com.obradex.caac.fatc.view.RoundRectLayout;

public class ActivityMainContentDownLayoutBinding extends ViewDataBinding {
    
    
    /**
     * Null because the layout includes no other bound layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    public final ImageView ivUnused;
    @NonNull
    public final LinearLayout llMainBottom;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    @NonNull
    public final RoundRectLayout rlContentDownHead;
    @NonNull
    public final TextView tvCheckDetails;

    @NonNull
    public final TextView tvNextRainingDate;
    @NonNull
    public final TextView tvQti;

    @NonNull
    public final TextView tvRecurrentRainingDate;
    /**
     * Views that have an id but no binding expression get fixed slots 4 to 8 in the bindings
     * array. Slots 0 to 3 are the root and the three text-bound views, which mapBindings finds
     * through their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rl_content_down_head, 4);
        sViewsWithIds.put(R.id.tv_qti, 5);
        sViewsWithIds.put(R.id.tv_check_details, 6);
        sViewsWithIds.put(R.id.ll_main_bottom, 7);
        sViewsWithIds.put(R.id.iv_unused, 8);
    }

    @Nullable
    private ObservableFieldCrewTrainCertDto mVm;
    /**
     * Bit layout: 1, 2 and 4 are changes inside the three observable fields (current air info,
     * next recurrent date, recurrent date), 8 is a replaced vm, and 16 means rebind everything;
     * invalidateAll sets 16 before any binding runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainContentDownLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 reserves listener slots 0 to 2, which match the local field ids used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        // Nine is the size of the bindings array, covering slots 0 to 8 described above.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivUnused = (ImageView) bindings[8];
        this.llMainBottom = (LinearLayout) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The binding tag is cleared once the view has been mapped, so it is not matched a second
        // time.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.rlContentDownHead = (RoundRectLayout) bindings[4];
        this.tvCheckDetails = (TextView) bindings[6];
        this.tvNextRainingDate = (TextView) bindings[3];
        this.tvNextRainingDate.setTag(null);
        this.tvQti = (TextView) bindings[5];
        this.tvRecurrentRainingDate = (TextView) bindings[2];
        this.tvRecurrentRainingDate.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, since bit 16 is included in every mask in executeBindings
            // and already forces all three text views to refresh.
            this.mDirtyFlags = 16L;
        }

        // Schedules executeBindings to run later instead of running it now.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted, the same id setVm passes to notifyPropertyChanged; any
        // other id returns false so the caller knows nothing was set.
        if (1 == variableId) {
            this.setVm((ObservableFieldCrewTrainCertDto) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setVm(@Nullable ObservableFieldCrewTrainCertDto Vm) {
        this.mVm = Vm;
        synchronized (this) {
            // Bit 8 makes every section of executeBindings read the field references from the new
            // vm again and move its listener registration onto them.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ObservableFieldCrewTrainCertDto getVm() {
        return this.mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot given to updateRegistration, so slot 0 is current air
        // info, slot 1 the next recurrent date and slot 2 the recurrent date.
        switch (localFieldId) {
            case 0:
                return this.onChangeVmMCurrentAirInfo((ObservableField) object, fieldId);
            case 1:
                return this.onChangeVmMNextRecurrentTrainDate((ObservableField) object, fieldId);
            case 2:
                return this.onChangeVmMRecurrentTrainDate((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeVmMCurrentAirInfo(ObservableField<String> VmMCurrentAirInfo, int fieldId) {
        // Only a change reported with field id 0 marks the bit; returning true makes the framework
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeVmMNextRecurrentTrainDate(ObservableField<String> VmMNextRecurrentTrainDate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeVmMRecurrentTrainDate(ObservableField<String> VmMRecurrentTrainDate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and reset inside the lock, so a change that arrives during
            // binding sets new bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ObservableField<String> vmMCurrentAirInfo = null;
        String vmMCurrentAirInfoGet = null;
        ObservableField<String> vmMNextRecurrentTrainDate = null;
        String vmMNextRecurrentTrainDateGet = null;
        ObservableField<String> vmMRecurrentTrainDate = null;
        String vmMRecurrentTrainDateGet = null;
        ObservableFieldCrewTrainCertDto vm = this.mVm;
        // 0x1f is the union of every bit, so the value-reading work is skipped entirely when
        // nothing is pending.
        if ((0x1fL & dirtyFlags) != 0L) {
            // 0x19 is bits 16, 8 and 1. For example, a change only to current air info leaves
            // flags at 1: 0x19 AND 1 is 1, so this section runs, while 0x1a AND 1 and 0x1c AND 1
            // are 0, so the other two are skipped.
            if ((0x19L & dirtyFlags) != 0) {
                if (vm != null) {
                    vmMCurrentAirInfo = vm.mCurrentAirInfo;
                }

                // Moves listener slot 0 onto the current field object, so a replaced vm stops
                // reporting through the old field. When vm is null the field stays null and the
                // text is set to null below.
                this.updateRegistration(0, vmMCurrentAirInfo);
                if (vmMCurrentAirInfo != null) {
                    vmMCurrentAirInfoGet = vmMCurrentAirInfo.get();
                }
            }

            if ((0x1aL & dirtyFlags) != 0) {
                if (vm != null) {
                    vmMNextRecurrentTrainDate = vm.mNextRecurrentTrainDate;
                }

                this.updateRegistration(1, vmMNextRecurrentTrainDate);
                if (vmMNextRecurrentTrainDate != null) {
                    vmMNextRecurrentTrainDateGet = vmMNextRecurrentTrainDate.get();
                }
            }

            if ((0x1cL & dirtyFlags) != 0) {
                if (vm != null) {
                    vmMRecurrentTrainDate = vm.mRecurrentTrainDate;
                }

                this.updateRegistration(2, vmMRecurrentTrainDate);
                if (vmMRecurrentTrainDate != null) {
                    vmMRecurrentTrainDateGet = vmMRecurrentTrainDate.get();
                }
            }
        }

        if ((0x19L & dirtyFlags) != 0) {
            // Uses the same mask as the reading section, so the value written here is always the
            // one just read, or null when vm or the field is missing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmMCurrentAirInfoGet);
        }

        if ((0x1aL & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNextRainingDate, vmMNextRecurrentTrainDateGet);
        }

        if ((0x1cL & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecurrentRainingDate, vmMRecurrentTrainDateGet);
        }

    }

    @NonNull
    public static ActivityMainContentDownLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentDownLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a parent view the framework inflates and binds in one step.
        return (ActivityMainContentDownLayoutBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_main_content_down_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainContentDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentDownLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent the layout is inflated without attaching it, then passed to bind, which
        // checks the root tag.
        return bind(inflater.inflate(R.layout.activity_main_content_down_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainContentDownLayoutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentDownLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag written for this layout tells a matching view apart from one inflated from
        // another layout, which fails with a RuntimeException.
        if ("layout/activity_main_content_down_layout_0".equals(view.getTag()))
            return new ActivityMainContentDownLayoutBinding(bindingComponent, view);
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
    }
}
