/*
 * Runs when the VerifyTask started by SetupResultCallback succeeds. It fires the verify task's
 * "load" callback, then builds and starts a LoadTask. That LoadTask carries the setup task's
 * package, class loader and running info, the same stat, exception and stop listeners, and a
 * LoadSuccessCallback for success.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class LoadResultCallback implements ValueCallback {
    final SetupResultCallback         parent;
    final SetupTask setupTask;
    LoadResultCallback(SetupResultCallback parent, SetupTask setupTask){
        this.parent = parent;
        this.setupTask = setupTask;
    }

    @Override
    public void onReceiveValue(final Object t_){
        final BaseVerifyTask task = parent.task;
        // The "load" callback fires before the LoadTask starts. The event value t_ is not used.
        task.callback("load");
        ((LoadTask) ((LoadTask) ((LoadTask) ((LoadTask) ((LoadTask) ((LoadTask) new LoadTask()
                .invoke(10001, new Object[] {task}))
                .setOptions(task.options)
                .setPackage(setupTask.corePackage)
                .setClassLoader(setupTask.coreClassLoader)
                .setRunningInfo(setupTask.runningInfo))
                .onEvent("stat", task.new StatListener()))
                .onEvent("exception", task.new ExceptionListener()))
                .onEvent("stop", task.new StopListener()))
                .onEvent("success", new LoadSuccessCallback(this)))
                .start();
    }
}
