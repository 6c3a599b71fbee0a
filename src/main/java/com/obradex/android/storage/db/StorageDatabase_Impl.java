package com.obradex.android.storage.db;

import android.arch.persistence.room.InvalidationTracker;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class StorageDatabase_Impl extends StorageDatabase {
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Invalidation is tracked only for the t_data_storage table, so observers are notified of
        // changes to it alone.
        return new InvalidationTracker(this, "t_data_storage");
    }
}
