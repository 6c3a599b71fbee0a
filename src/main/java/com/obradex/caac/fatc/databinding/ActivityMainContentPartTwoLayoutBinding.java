/*
 * Binds one crew-certificate view model to a layout of eight text and image views, refreshing only
 * the views whose source value changed. Callers hand in the model through setVm or setVariable.
 * The binding then observes eight ObservableField members of the model, each in its own slot
 * numbered 0 to 7. A value change in a slot reaches onFieldChange, which sets that slot's bit in
 * mDirtyFlags so a rebind can be scheduled. executeBindings later takes and clears the bits and
 * writes only the affected views. After construction, every change to mDirtyFlags happens while
 * holding the instance lock.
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
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.activity.adapter.ImageViewAttrAdapter;
import com.obradex.caac.fatc.model.ObservableFieldCrewTrainCertDto;

public class ActivityMainContentPartTwoLayoutBinding extends ViewDataBinding {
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
    public final ImageView ivManagerSign;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvDateOfBirthCn;
    @NonNull
    public final TextView tvDateOfBirthEn;
    @NonNull
    public final TextView tvIdNum;
    @NonNull
    public final TextView tvNationalityCn;
    @NonNull
    public final TextView tvNationalityEn;
    @NonNull
    public final TextView tvSexCn;
    @NonNull
    public final TextView tvSexEn;
    /**
     * Bits 0x1 through 0x80 mark a change in observed slots 0 to 7, 0x100 marks a new vm, and
     * 0x200 marks a full invalidation. executeBindings tests them with masks such as 0x304, which
     * is slot 2's bit plus the vm and full-invalidation bits.
     */
    private long mDirtyFlags;
    /**
     * May be null, in which case executeBindings passes null to every view.
     */
    @Nullable
    private ObservableFieldCrewTrainCertDto mVm;

    static {
        // Both tables are null: there are no included layouts and no views looked up by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }


    public ActivityMainContentPartTwoLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of observable slots, one for each slot id handled in onFieldChange.
        super(bindingComponent, root, 8);
        // Setting -1 turns on every bit, but invalidateAll at the end of the constructor replaces
        // it with 0x200.
        mDirtyFlags = -1;

        // Nine views map to array indexes 0 to 8, with index 0 being the root LinearLayout. The
        // index read for each field below decides which view that field receives.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Each found view has its tag cleared right after it is assigned.
        this.ivManagerSign = (ImageView) bindings[8];
        this.ivManagerSign.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDateOfBirthCn = (TextView) bindings[4];
        this.tvDateOfBirthCn.setTag(null);
        this.tvDateOfBirthEn = (TextView) bindings[5];
        this.tvDateOfBirthEn.setTag(null);
        this.tvIdNum = (TextView) bindings[1];
        this.tvIdNum.setTag(null);
        this.tvNationalityCn = (TextView) bindings[6];
        this.tvNationalityCn.setTag(null);
        this.tvNationalityEn = (TextView) bindings[7];
        this.tvNationalityEn.setTag(null);
        this.tvSexCn = (TextView) bindings[2];
        this.tvSexCn.setTag(null);
        this.tvSexEn = (TextView) bindings[3];
        this.tvSexEn.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the flags rather than ORing into them. 0x200 alone lies inside every
            // mask in executeBindings, so the next pass refreshes all eight views.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings clears the flags, and again
            // after any change sets a bit.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the vm variable's id, the same id setVm passes to notifyPropertyChanged. Any other
        // id leaves the binding unchanged and returns false. A value of the wrong type fails the
        // cast with a ClassCastException.
        if (1 == variableId) {
            setVm((ObservableFieldCrewTrainCertDto) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable ObservableFieldCrewTrainCertDto Vm) {
        // The reference is stored before the flag is set, so the rebind requested below reads the
        // new model.
        this.mVm = Vm;
        synchronized (this) {
            // 0x100 lies in every per-field mask, so a new model, or null, refreshes all eight
            // views and re-points every slot registration.
            mDirtyFlags |= 0x100L;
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
        // Slot numbers match the updateRegistration calls in executeBindings. For example, a
        // change to mIdCode arrives as slot 3 and sets bit 0x8. An unknown slot returns false,
        // which schedules no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeVmMNationEn((ObservableField) object, fieldId);
            case 1:
                return onChangeVmMBirthdayCn((ObservableField) object, fieldId);
            case 2:
                return onChangeVmMSex((ObservableField) object, fieldId);
            case 3:
                return onChangeVmMIdCode((ObservableField) object, fieldId);
            case 4:
                return onChangeVmMBirthdayEn((ObservableField) object, fieldId);
            case 5:
                return onChangeVmMNationCn((ObservableField) object, fieldId);
            case 6:
                return onChangeVmMManageSignImg((ObservableField) object, fieldId);
            case 7:
                return onChangeVmMSexCn((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVmMNationEn(ObservableField<String> VmMNationEn, int fieldId) {
        // Field id 0 is the id an ObservableField reports when its value is set, and any other id
        // is ignored. Each handler below follows this pattern with its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMBirthdayCn(ObservableField<String> VmMBirthdayCn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMSex(ObservableField<String> VmMSex, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMIdCode(ObservableField<String> VmMIdCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMBirthdayEn(ObservableField<String> VmMBirthdayEn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMNationCn(ObservableField<String> VmMNationCn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMManageSignImg(ObservableField<Bitmap> VmMManageSignImg, int fieldId) {
        // The bitmap slot uses bit 0x40, which only the ivManagerSign branch reads.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmMSexCn(ObservableField<String> VmMSexCn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared in one locked step. A change that arrives while
            // views are being written therefore sets new bits and gets its own later pass instead
            // of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> VmMNationEn = null;
        String VmMNationEnGet = null;
        String VmMBirthdayCnGet = null;
        String VmMSexGet = null;
        String VmMIdCodeGet = null;
        String VmMBirthdayEnGet = null;
        String VmMNationCnGet = null;
        Bitmap VmMManageSignImgGet = null;
        String VmMSexCnGet = null;

        // mVm is read once into a local so every field in this pass comes from the same model.
        ObservableFieldCrewTrainCertDto vm = mVm;
        // 0x3ff covers all ten bits; when none is set, the reads are skipped and every view write
        // below is skipped too.
        if ((0x3ffL & dirtyFlags) != 0) {
            // Trace for a change to mSex only: dirtyFlags is 0x4, so only the 0x304 branch reads a
            // value and only tvSexEn is written. A new vm (0x100) passes all eight masks instead.
            if ((dirtyFlags & 0x301L) != 0) {
                if (vm != null) {
                    VmMNationEn = vm.mNationEn;
                }
                // Points slot 0 at the current field, or at nothing when vm is null, so later
                // changes on that object come back through onFieldChange.
                updateRegistration(0, VmMNationEn);
                // A missing model or field leaves the value null, and that null is then written to
                // the view.
                if (VmMNationEn != null) {
                    VmMNationEnGet = VmMNationEn.get();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                ObservableField<String> VmMBirthdayCn = null;
                if (vm != null) {
                    VmMBirthdayCn = vm.mBirthdayCn;
                }
                updateRegistration(1, VmMBirthdayCn);
                if (VmMBirthdayCn != null) {
                    VmMBirthdayCnGet = VmMBirthdayCn.get();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<String> VmMSex = null;
                if (vm != null) {
                    VmMSex = vm.mSex;
                }
                updateRegistration(2, VmMSex);
                if (VmMSex != null) {
                    VmMSexGet = VmMSex.get();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableField<String> VmMIdCode = null;
                if (vm != null) {
                    VmMIdCode = vm.mIdCode;
                }
                updateRegistration(3, VmMIdCode);
                if (VmMIdCode != null) {
                    VmMIdCodeGet = VmMIdCode.get();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableField<String> VmMBirthdayEn = null;
                if (vm != null) {
                    VmMBirthdayEn = vm.mBirthdayEn;
                }
                updateRegistration(4, VmMBirthdayEn);
                if (VmMBirthdayEn != null) {
                    VmMBirthdayEnGet = VmMBirthdayEn.get();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                ObservableField<String> VmMNationCn = null;
                if (vm != null) {
                    VmMNationCn = vm.mNationCn;
                }
                updateRegistration(5, VmMNationCn);
                if (VmMNationCn != null) {
                    VmMNationCnGet = VmMNationCn.get();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<Bitmap> VmMManageSignImg = null;
                if (vm != null) {
                    VmMManageSignImg = vm.mManageSignImg;
                }
                updateRegistration(6, VmMManageSignImg);
                if (VmMManageSignImg != null) {
                    VmMManageSignImgGet = VmMManageSignImg.get();
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                ObservableField<String> VmMSexCn = null;
                if (vm != null) {
                    VmMSexCn = vm.mSexCn;
                }
                updateRegistration(7, VmMSexCn);
                if (VmMSexCn != null) {
                    VmMSexCnGet = VmMSexCn.get();
                }
            }
        }
        // Views are written only for bits that were set, using the values read above. The bitmap
        // goes through ImageViewAttrAdapter.setSrc and text goes through the library text adapter.
        if ((dirtyFlags & 0x340L) != 0) {
            ImageViewAttrAdapter.setSrc(this.ivManagerSign, VmMManageSignImgGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDateOfBirthCn, VmMBirthdayCnGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDateOfBirthEn, VmMBirthdayEnGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvIdNum, VmMIdCodeGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNationalityCn, VmMNationCnGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNationalityEn, VmMNationEnGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSexCn, VmMSexCnGet);
        }
        // Fields are paired with views by mask: mSex feeds tvSexEn, while mSexCn (0x80) feeds
        // tvSexCn.
        if ((dirtyFlags & 0x304L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSexEn, VmMSexGet);
        }
    }

    @NonNull
    public static ActivityMainContentPartTwoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartTwoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding built for it.
        return (ActivityMainContentPartTwoLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main_content_part_two_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainContentPartTwoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartTwoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks and binds the new root.
        return bind(inflater.inflate(R.layout.activity_main_content_part_two_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainContentPartTwoLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainContentPartTwoLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose tag does not name this layout, for example
        // one inflated from another layout.
        if (!"layout/activity_main_content_part_two_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainContentPartTwoLayoutBinding(bindingComponent, view);
    }

}
