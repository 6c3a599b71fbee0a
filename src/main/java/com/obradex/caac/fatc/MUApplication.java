package com.obradex.caac.fatc;

import android.app.Application;

import com.obradex.android.basic.ApplicationContext;

import org.litepal.LitePal;

/**
 * The app's Application: it keeps the instance for the code that needs a Context outside a
 * screen, and starts the activity stack and the local store.
 */
public class MUApplication extends Application {

    private static MUApplication instance;

    public static MUApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationContext.initialize(this);
        LitePal.initialize(this);
    }
}
