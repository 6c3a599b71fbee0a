/*
 * Collects dialog texts, a rationale flag and requested permission types into one PermissionConfig
 * created with the form; every setter writes straight into that object.
 */
package com.obradex.android.platform.permission;

import java.util.ArrayList;

/**
 * Builder for a PermissionConfig. The list starts empty, so addPermission never meets a null list.
 */
public class PermissionForm {

    private PermissionConfig mPermissionData;

    public PermissionForm() {
        mPermissionData = new PermissionConfig();
        mPermissionData.setPermissions(new ArrayList<PermissionType>());
    }

    /**
     * The required flag is stored as the config's show-rationale setting.
     */
    public void setRequired(boolean isRequired) {
        mPermissionData.setShowRationale(isRequired);
    }

    public void setTitle(String title) {
        mPermissionData.setTitle(title);
    }

    public void setSubTitle(String subTitle) {
        mPermissionData.setSubTitle(subTitle);
    }

    public void setDescription(String description) {
        mPermissionData.setDescription(description);
    }

    public void setCancelText(String cancelText) {
        mPermissionData.setCancelText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        mPermissionData.setConfirmText(confirmText);
    }

    public void addPermission(PermissionType permission) {
        // The list allows duplicates, so adding the same type twice stores it twice.
        mPermissionData.getPermissions().add(permission);
    }

    /**
     * Returns the same instance the form keeps editing, so later calls still change it.
     */
    public PermissionConfig getPermissionData() {
        return mPermissionData;
    }
}
