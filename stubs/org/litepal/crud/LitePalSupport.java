// Stand-in for LitePal's bean base class (see org.litepal.LitePal): a subclass's fields are the
// columns of its table (crud/Store).
package org.litepal.crud;

import org.litepal.crud.async.SaveExecutor;

public class LitePalSupport {

    /** Row id once saved or loaded, 0 before; transient so Gson neither reads nor writes it. */
    transient long baseObjId;

    /**
     * Inserts the bean, or updates its row when it was saved or loaded before. Beans held in its
     * association fields are saved first when new, and their rows get this row's id in the
     * "<thistable>_id" column.
     */
    public boolean save() {
        return Store.save(this);
    }

    /**
     * Updates the rows that match the conditions with the fields that hold a value (not null, 0
     * or false), or inserts the bean when no row matches. Runs off the main thread.
     */
    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        return new SaveExecutor(() -> Store.saveOrUpdate(this, conditions));
    }
}
