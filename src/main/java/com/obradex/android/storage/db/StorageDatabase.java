/*
 * Declares the Room database holding StorageEntity rows at schema version 1, with no schema export
 * file, and exposes its one DAO accessor.
 */
package com.obradex.android.storage.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.obradex.android.storage.dao.DataStorageDao;
import com.obradex.android.storage.entity.StorageEntity;

@Database(entities = {StorageEntity.class}, version = 1, exportSchema = false)
public abstract class StorageDatabase extends RoomDatabase {
    public abstract DataStorageDao dataStorageDao();
}
