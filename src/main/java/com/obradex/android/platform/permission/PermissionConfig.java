/*
 * Mutable bean holding a list of PermissionType entries plus a flag and the texts for the
 * permission dialog. It has only getters and setters, and its defaults are null for the list and
 * the texts and false for the flag.
 */
package com.obradex.android.platform.permission;

import java.util.List;

/**
 * 权限请求的配置。PermissionHelper 以 JSON 形式经 Intent 传给 PermissionActivity；
 * 未设置的文字为 null，此时弹窗使用默认文字。
 */
public class PermissionConfig {

    /**
     * Nothing here guards against a null or empty list; the list is stored as given.
     */
    private List<PermissionType> permissions;

    /**
     * This is false unless it is set.
     */
    private boolean showRationale;

    private String title;

    private String subTitle;

    private String description;

    /**
     * The two button texts are independent, so setting one leaves the other null.
     */
    private String cancelText;

    private String confirmText;

    public List<PermissionType> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionType> permissions) {
        this.permissions = permissions;
    }

    public boolean isShowRationale() {
        return showRationale;
    }

    public void setShowRationale(boolean showRationale) {
        this.showRationale = showRationale;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
}
