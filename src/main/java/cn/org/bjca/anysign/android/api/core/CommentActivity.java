/*
 * JumpActivity parks the cache in a static field and starts the screen with the comment's Cid as
 * an extra. onCreate hands both to the CommentSignManager singleton, starts signing and shows the
 * view the manager returns. If no view comes back, the screen closes at once.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 批注签名界面: shows the comment input of CommentSignManager for one comment of the cache. Extra
 * "index" is the comment's Cid in the cache.
 */
public class CommentActivity extends Activity {

    private static AnySignMemcache memcache;

    public static void JumpActivity(Context context, int index, AnySignMemcache cache) {
        // Kept in a static field because the intent carries only the index; the last call wins,
        // and onCreate falls back to the process-wide cache when this was never set.
        memcache = cache;
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("index", index);
        // Started from a non-activity context, the screen needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentSignManager manager = CommentSignManager.getInstance(memcache != null ? memcache : AnySignMemcache.getInstance());
        // -1 when the extra is missing.
        manager.setSignId(getIntent().getIntExtra("index", -1));
        manager.setContext(this);
        manager.startSigning();
        View view = manager.getView();
        // Without a view the failure has been logged (or reported, when out of memory).
        if (view == null) {
            finish();
            return;
        }
        setContentView(view);
    }

    /**
     * As on the signing screen, back cannot close it: it ends through confirm or cancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key; every other key gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
