// Stand-in for LitePal's asynchronous operations (see org.litepal.LitePal): the work starts at once
// on one background thread, so operations run in the order they were asked for, and the result is
// handed to the listener on the main looper.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class AsyncExecutor<R> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal-async");
        t.setDaemon(true);
        return t;
    });

    private R result;

    private boolean done;

    private Runnable pending;

    /**
     * Work starts here on one shared thread even if listen is never called, unlike LitePal, which
     * starts a new thread only when listen is called.
     */
    AsyncExecutor(Callable<R> task, R failed) {
        WORKER.execute(() -> {
            R r;
            try {
                r = task.call();
            } catch (Exception e) {
                Log.e("LitePal", "async operation failed", e);
                r = failed;
            }
            synchronized (this) {
                result = r;
                done = true;
            }
            deliver();
        });
    }

    /** Records what the listener is to be given once the result is there. */
    interface Delivery<R> {
        void to(R result);
    }

    void whenDone(Delivery<R> delivery) {
        synchronized (this) {
            pending = () -> delivery.to(result);
        }
        deliver();
    }

    private void deliver() {
        Runnable run;
        synchronized (this) {
            if (!done || pending == null) {
                return;
            }
            run = pending;
            pending = null;
        }
        new Handler(Looper.getMainLooper()).post(run);
    }
}
