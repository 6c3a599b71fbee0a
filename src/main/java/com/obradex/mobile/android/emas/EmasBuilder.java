/*
 * Collects three opt-in flags, for HA, Weex and ZCache, each false by default and set to true only
 * by its chained enable method.
 */
package com.obradex.mobile.android.emas;

/**
 * the emas builder
 */

public class EmasBuilder {

    private boolean mUseHA = false;
    private boolean mUseWeex = false;
    private boolean mUseZcache = false;

    public EmasBuilder enableHA() {
        mUseHA = true;
        return this;
    }

    public EmasBuilder enableWeex() {
        mUseWeex = true;
        return this;
    }

    public EmasBuilder enableZcache() {
        mUseZcache = true;
        return this;
    }

}
