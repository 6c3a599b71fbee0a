package com.obradex.android.storage.db;

import android.arch.persistence.room.RoomDatabase;

/**
 * Abstract Room database; the generated StorageDatabase_Impl subclass extends it.
 */
public abstract class StorageDatabase extends RoomDatabase {
}
