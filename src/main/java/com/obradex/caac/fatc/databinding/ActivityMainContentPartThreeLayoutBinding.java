/*
 * Binds the third main-content layout, which holds two image views, to an
 * ObservableFieldCrewTrainCertDto view model. It shows the model's self-sign bitmap in the first
 * image and its air-carrier stamp bitmap in the second, both through ImageViewAttrAdapter.setSrc.
 * setVm, invalidateAll and the two field-change callbacks record work as bits in mDirtyFlags.
 * executeBindings reads and clears those bits, re-registers listeners on the current bitmap fields
 * and updates only the images whose bits are set. It has no included layouts, so no child bindings
 * are run.
 */
package com.obradex.caac.fatc.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.ImageViewAttrAdapter;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;

public class ActivityMainContentPartThreeLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits guarded by synchronized(this): 1 means the stamp field changed, 2 means the self-sign
     * field changed, 4 means a new model was set, and 8 means refresh everything.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * First image; it shows mSelfSignImg.
     */
    @NonNull
    private final ImageView mboundView1;
    /**
     * Second image; it shows mStampOfAirCarrierImg.
     */
    @NonNull
    private final ImageView mboundView2;
    @Nullable
    private ObservableFieldCrewTrainCertDto mVm;

    static {
        // There are no includes and no views located by id; all three views are found through
        // their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ActivityMainContentPartThreeLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two listener slots: 0 for the stamp field and 1 for the self-sign field.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1;
        // Three slots: 0 is the root LinearLayout, and 1 and 2 are the two images.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than ORing leaves only bit 8, which matches both masks 13 and 14 in
            // executeBindings.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Only this binding's own flags matter, since it holds no child bindings.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the view model; the part-one binding passes its own model here through setVm
        // while running its bindings.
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
            // ORing keeps pending field bits; bit 4 makes both images refresh and both fields be
            // re-registered.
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
     * Local id 0 is the stamp field and 1 is the self-sign field, matching the slots used in
     * updateRegistration.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVmMStampOfAirCarrierImg((ObservableField) object, fieldId);
            case 1:
                return onChangeVmMSelfSignImg((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeVmMStampOfAirCarrierImg(ObservableField<Bitmap> VmMStampOfAirCarrierImg, int fieldId) {
        // Only a whole-value change (fieldId 0) marks the binding dirty and returns true.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeVmMSelfSignImg(ObservableField<Bitmap> VmMSelfSignImg, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    protected void executeBindings() {
        Bitmap vmMStampOfAirCarrierImgGet = null;
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made during this pass
            // triggers a further rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Bitmap vmMSelfSignImgGet = null;
        ObservableFieldCrewTrainCertDto vm = this.mVm;
        if ((15 & dirtyFlags) != 0) {
            // 13 is 8|4|1. For example, after mSelfSignImg.set alone the flags are 2: 13&2 is 0,
            // so the stamp is not re-read, while 14&2 is 2, so only the first image is updated.
            if ((13 & dirtyFlags) != 0) {
                ObservableField<Bitmap> vmMStampOfAirCarrierImg;
                if (vm != null) {
                    vmMStampOfAirCarrierImg = vm.mStampOfAirCarrierImg;
                } else {
                    vmMStampOfAirCarrierImg = null;
                }
                // Moves the slot-0 listener to the current model's stamp field, or drops it when
                // the model or field is null.
                updateRegistration(0, vmMStampOfAirCarrierImg);
                if (vmMStampOfAirCarrierImg != null) {
                    vmMStampOfAirCarrierImgGet = vmMStampOfAirCarrierImg.get();
                } else {
                    vmMStampOfAirCarrierImgGet = null;
                }
            }
            if ((14 & dirtyFlags) != 0) {
                ObservableField<Bitmap> vmMSelfSignImg;
                if (vm != null) {
                    vmMSelfSignImg = vm.mSelfSignImg;
                } else {
                    vmMSelfSignImg = null;
                }
                updateRegistration(1, vmMSelfSignImg);
                if (vmMSelfSignImg != null) {
                    vmMSelfSignImgGet = vmMSelfSignImg.get();
                } else {
                    vmMSelfSignImgGet = null;
                }
            }
        }
        // The bitmap is still passed to setSrc when it stayed null because the model or field was
        // null.
        if ((dirtyFlags & 14) != 0) {
            ImageViewAttrAdapter.setSrc(this.mboundView1, vmMSelfSignImgGet);
        }
        if ((dirtyFlags & 13) != 0) {
            ImageViewAttrAdapter.setSrc(this.mboundView2, vmMStampOfAirCarrierImgGet);
        }
    }

    @NonNull
    public static ActivityMainContentPartThreeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartThreeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMainContentPartThreeLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main_content_part_three_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainContentPartThreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartThreeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then relies on bind to check the root's tag.
        return bind(inflater.inflate(R.layout.activity_main_content_part_three_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainContentPartThreeLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartThreeLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's root marker, including an untagged view, is
        // rejected with a RuntimeException.
        if ("layout/activity_main_content_part_three_layout_0".equals(view.getTag())) {
            return new ActivityMainContentPartThreeLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
