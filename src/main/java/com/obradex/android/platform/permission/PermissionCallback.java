/*
 * Receives a permission request's outcome through onGranted or onDenied.
 */
package com.obradex.android.platform.permission;

public abstract class PermissionCallback {

    public abstract void onGranted();

    public abstract void onDenied();
}
