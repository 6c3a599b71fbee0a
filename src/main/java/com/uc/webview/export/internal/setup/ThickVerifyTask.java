package com.uc.webview.export.internal.setup;

/**
 * Verify the package file for setup.
 *
 * @see Task
 */
public final class ThickVerifyTask extends BaseVerifyTask {

    /**
     * Supplies ThickSetupTask as the setup step that BaseVerifyTask verifies.
     */
    @Override
    protected final SetupTask createSetupTask() {
        return new ThickSetupTask();
    }
}
