// Stand-in for LitePal's query builder (see LitePal): runs the where clause on a bean's table.
package org.litepal;

import org.litepal.crud.Store;
import org.litepal.crud.async.FindExecutor;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * All matching rows in insertion order. Association fields are left null.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return Store.find(modelClass, conditions, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Store.find(modelClass, conditions, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs findFirst off the main thread; the listener gets the result on the main thread.
     */
    public <T> FindExecutor<T> findFirstAsync(final Class<T> modelClass) {
        return new FindExecutor<>(() -> findFirst(modelClass));
    }
}
