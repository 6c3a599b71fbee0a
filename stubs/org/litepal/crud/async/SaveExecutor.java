// Stand-in for LitePal's asynchronous save (see AsyncExecutor).
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean> {

    public SaveExecutor(Callable<Boolean> task) {
        super(task, false);
    }

    /**
     * Unlike LitePal, this does not start the save.
     */
    public void listen(SaveCallback callback) {
        whenDone(callback::onFinish);
    }
}
