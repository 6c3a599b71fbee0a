/*
 * Dialog button listener that takes the user to the system's details page for this app, where a
 * denied camera permission can be granted by hand.
 */
package cn.org.bjca.anysign.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "设置" of the camera-permission dialog: opens the app's settings page.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {

    private final BJCAAnySignAbsSingleInputApi api;

    SettingsClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The package URI built from the app's own package name selects which app's page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", api.context.getPackageName(), null));
        api.context.startActivity(intent);
    }
}
