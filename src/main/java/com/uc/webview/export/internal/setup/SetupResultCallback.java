/*
 * Handles success of the SetupTask started by BaseVerifyTask. It fires the verify task's "setup"
 * callback. Unless the bo_enable_load_class option is true, it first starts a separate CoreSetup
 * task on the same package and class loader. It then starts a VerifyTask with the shared
 * listeners, whose success goes to LoadResultCallback.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Utils;
import com.uc.webview.export.setup.CoreSetup;

final class SetupResultCallback implements ValueCallback{
    final BaseVerifyTask task;
    /**
     * The lock created in BaseVerifyTask.run, kept alongside the task.
     */
    final VerifyLock verifyResult;
    SetupResultCallback(BaseVerifyTask task, VerifyLock verifyResult) {
        this.task = task;
        this.verifyResult = verifyResult;
    }
    
    @Override
    public final void onReceiveValue(Object t){
        SetupTask setupTask = (SetupTask) t;
        task.callback("setup");
        boolean enableLoadClassOption = Utils.isTrue((Boolean) task.getOption("bo_enable_load_class"));
        if (!enableLoadClassOption){
            // The extra task runs at the current thread's priority, and its success is ignored
            // through NoopCallback.
            CoreSetup.newTask()
                    .setPackage(setupTask.corePackage)
                    .setClassLoader(setupTask.coreClassLoader)
                    .setOption("setup_priority", Integer.valueOf(Thread.currentThread().getPriority()))
                    .onEvent("success", new NoopCallback(this))
                    .start();
        }
        ((VerifyTask) ((VerifyTask) ((VerifyTask) ((VerifyTask) ((VerifyTask) ((VerifyTask) new VerifyTask()
                .invoke(10001, new Object[] {task}))
                .setOptions(task.options)
                .setPackage(setupTask.corePackage)
                .setClassLoader(setupTask.coreClassLoader))
                .onEvent("stat", task.new StatListener()))
                .onEvent("exception", task.new ExceptionListener()))
                .onEvent("stop", task.new StopListener()))
                .onEvent("success", new LoadResultCallback(this, setupTask)))
                .start();
    }
}
