// Stand-in for LitePal's asynchronous find (see AsyncExecutor).
package org.litepal.crud.async;

import org.litepal.crud.callback.FindCallback;

import java.util.concurrent.Callable;

public class FindExecutor<T> extends AsyncExecutor<T> {

    public FindExecutor(Callable<T> task) {
        super(task, null);
    }

    /**
     * Unlike LitePal, this does not start the find.
     */
    public void listen(FindCallback<T> callback) {
        whenDone(callback::onFinish);
    }
}
