/*
 * Handles a click on a dialog button. If the camera permission is still not granted after the
 * click, the signing screen closes through finishAndClose; if it was granted, nothing happens.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

final class PermissionClickListener implements DialogInterface.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    PermissionClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ContextCompat.checkSelfPermission(api.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            api.finishAndClose();
        }
    }
}
