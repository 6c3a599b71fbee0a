/*
 * Builds a PermissionConfig that starts with an empty, modifiable permission list for
 * addPermission to append to. getConfig returns that same live object. setShowRationale decides
 * whether PermissionActivity shows its dialog after a system denial.
 */
package com.obradex.android.platform.permission;

import java.util.ArrayList;

/**
 * 权限请求实例
 */
public class PermissionRequest {
    private PermissionConfig config;

    public PermissionRequest() {
        config = new PermissionConfig();
        config.setPermissions(new ArrayList<PermissionType>());
    }

    /**
     * 设置是否使用自定义权限弹窗
     *
     * @param value 是否显示
     */
    public void setShowRationale(boolean value) {
        config.setShowRationale(value);
    }

    public void addPermission(PermissionType permissionType) {
        config.getPermissions().add(permissionType);
    }

    public PermissionConfig getConfig() {
        return config;
    }
}
