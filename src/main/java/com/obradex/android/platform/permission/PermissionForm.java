package com.obradex.android.platform.permission;

import java.util.ArrayList;

/**
 * Builder for a PermissionData. The list starts empty, so addPermission never meets a null list.
 */
public class PermissionForm {

    private PermissionData mPermissionData;

    public PermissionForm() {
        mPermissionData = new PermissionData();
        mPermissionData.setPermissionList(new ArrayList<Permission>());
    }

    public void setRequired(boolean isRequired) {
        mPermissionData.setRequired(isRequired);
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

    public void addPermission(Permission permission) {
        mPermissionData.getPermissionList().add(permission);
    }

    /**
     * Returns the live object, so setter calls made afterwards still change what this returns.
     */
    public PermissionData getPermissionData() {
        return mPermissionData;
    }
}
