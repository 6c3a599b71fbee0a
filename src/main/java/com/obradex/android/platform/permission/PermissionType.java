/*
 * Immutable pair of a permission code and its display name, both set once in the constructor with
 * no checks.
 */
package com.obradex.android.platform.permission;

/**
 * 一项待申请的权限：系统权限码（如 Manifest.permission.CAMERA）及其在权限弹窗中显示的名称
 */
public class PermissionType {

    private String code;

    private String name;

    public PermissionType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
