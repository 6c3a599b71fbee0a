/*
 * Builds an explicit intent for SignatureActivity, with the cache index and type as extras, and
 * starts it right away from the given context. A new-task flag is added only when that context is
 * not an activity.
 */
package cn.org.bjca.anysign.android.api.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.org.bjca.anysign.android.api.core.SignatureActivity;

/**
 * Opens the signing screen for one object: extra "index" is its key in the cache, extra "type"
 * is "sps" (signature, AnySignMemcache) or "sds" (seal, AnySignSealMemcache).
 */
public class SignLauncher {

    public static void start(Context context, int index, String type) {
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", type);
        // Started from a non-activity context, the screen needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
