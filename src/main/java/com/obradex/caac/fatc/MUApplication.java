/*
 * Runs once per process before any screen opens, in this order: the static instance, the app
 * context helper, the router, the Weex engine with its image adapter, the Weex plugins and the
 * LitePal database.
 */
package com.obradex.caac.fatc;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obradex.android.basic.ApplicationContext;
import com.obradex.android.container.weex.WeexImageAdapter;
import com.obradex.android.weex.WeexPluginLoader;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import org.litepal.LitePal;

/**
 * The app's Application: it keeps the instance for the code that needs a Context outside a
 * screen, and starts the activity stack, the router, the Weex engine with its modules and the
 * local store.
 */
public class MUApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance must not be used before the process has created the
     * Application.
     */
    private static MUApplication instance;

    public static MUApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so each initializer below that reaches for getInstance already finds it.
        instance = this;
        // BaseActivity.exitAPP reads the activity manager through this context helper, so it must
        // be set up before any screen runs.
        ApplicationContext.initialize(this);
        ARouter.init(this);
        WXSDKEngine.initialize(this, new InitConfig.Builder().setImgAdapter(new WeexImageAdapter()).build());
        // Plugins load after the engine is initialized on the line above.
        WeexPluginLoader.loadAll();
        LitePal.initialize(this);
    }
}
