/*
 * Looks up the framework's config_showNavigationBar boolean by name; when the resource is not
 * found the device counts as having no bar.
 */
package cn.org.bjca.anysign.core.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Whether the device shows an on-screen navigation bar.
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the name is unknown, and the id > 0 test handles that.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
