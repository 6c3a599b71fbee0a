// Stand-in for LitePal's save listener (see org.litepal.LitePal).
package org.litepal.crud.callback;

public interface SaveCallback {

    void onFinish(boolean success);
}
