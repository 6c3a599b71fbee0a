/*
 * Builds page-view hit properties, narrowing each fluent setter's return type to this subclass so
 * chained calls keep this type. A null or empty refer page is ignored rather than passed to the
 * parent. The build result is a property map of the kind EMASMANServiceImpl.send accepts.
 */
package com.alibaba.android.emas.man.hit;

import com.alibaba.android.emas.man.util.ParamChecker;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class EMASMANPageHitBuilder extends UTHitBuilders.UTPageHitBuilder {
    public EMASMANPageHitBuilder(String pageName) {
        super(pageName);
    }

    @Override
    public EMASMANPageHitBuilder setReferPage(String page) {
        // setReferPage("") makes no call to the parent but still returns this, so the chain
        // continues.
        if (ParamChecker.isValid(page)) {
            super.setReferPage(page);
        }

        return this;
    }

    @Override
    public EMASMANPageHitBuilder setDurationOnPage(long duration) {
        super.setDurationOnPage(duration);
        return this;
    }

    @Override
    public EMASMANPageHitBuilder setProperty(String key, String val) {
        super.setProperty(key, val);
        return this;
    }

    @Override
    public EMASMANPageHitBuilder setProperties(Map<String, String> map) {
        super.setProperties(map);
        return this;
    }

    @Override
    public Map<String, String> build() {
        return super.build();
    }
}
