// Stand-in for LitePal's find listener (see org.litepal.LitePal).
package org.litepal.crud.callback;

public interface FindCallback<T> {

    void onFinish(T t);
}
