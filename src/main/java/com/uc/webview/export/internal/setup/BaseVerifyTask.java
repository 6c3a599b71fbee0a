/*
 * Starts core setup for a verify task. run builds VerifyParams from this task's options and
 * pre-sets result 7 on a new VerifyLock unless the VERIFY_POLICY option has both bit 0x10 and bit
 * 0x80000000 set. It then takes the SetupTask from createSetupTask, gives it the options and the
 * params under "verify_task", and wires stat, exception and stop listeners plus a
 * SetupResultCallback that carries the same lock. Finally it starts that task.
 */
package com.uc.webview.export.internal.setup;

/**
 * Base task for life cycle setup before Main part loaded!
 * Base task extension: {@link ThickVerifyTask}
 * @see Task
 */
public abstract class BaseVerifyTask extends Task {
    /**
     * Holds the result of start() on the task built in run.
     */
    protected SetupTask setupTask;
    
    @Override
    public void run() {
        
        final VerifyLock verifyLock = new VerifyLock();
        
        synchronized (verifyLock) {
            
            VerifyParams verifyParams = new VerifyParams()
                    .setOptions(options);
            verifyParams.lock = verifyLock;
            verifyParams.verifyPolicy = (Integer) verifyParams.options.get("VERIFY_POLICY");
            // A missing VERIFY_POLICY takes the else branch, so result 7 is pre-set just as when
            // either bit is clear.
            if (verifyParams.verifyPolicy != null) {
                boolean fullDexVerify = (verifyParams.verifyPolicy
                        & 0x10) != 0;
                boolean dynamicEnabled = (verifyParams.verifyPolicy
                        & 0x80000000) != 0;
                // Example: 0x80000010 passes both tests and leaves the result unset, while 0x10
                // alone leaves dynamicEnabled false and sets result 7.
                if (!fullDexVerify || !dynamicEnabled) {
                    verifyParams.lock.setResult(7, null);
                }
            } else {
                verifyParams.lock.setResult(7, null);
            }
            
            // invoke 10001 links the new task to this one before options and listeners are added.
            // start comes last so every listener is in place before the task runs.
            setupTask = (SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) createSetupTask()
                    .invoke(10001, new Object[] {this}))
                    .setOptions(options)
                    .setOption("verify_task", verifyParams))
                    .onEvent("stat", new StatListener()))
                    .onEvent("exception", new ExceptionListener()))
                    .onEvent("stop", new StopListener()))
                    .onEvent("success", new SetupResultCallback(this, verifyLock)))
                    .start();
        }
    }
    
    /**
     * Create a setup task.
     * @return created Task.
     */
    protected abstract SetupTask createSetupTask();
}
