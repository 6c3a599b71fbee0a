/*
 * Concrete Room database that builds the SQLite open helper, creates and checks the t_data_storage
 * table, and lazily creates the DAO. createOpenHelper wraps a RoomOpenHelper delegate whose
 * callbacks create or drop the table, write the schema identity hash and compare the table's real
 * shape with the expected one. onOpen stores the database and starts invalidation tracking before
 * any registered callback runs. clearAllTables empties the table in a transaction, then
 * checkpoints and vacuums the file, and dataStorageDao hands out one shared DataStorageDao_Impl
 * per database instance.
 */
package com.obradex.android.storage.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obradex.android.storage.dao.DataStorageDao;
import com.obradex.android.storage.dao.DataStorageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@NBSInstrumented
public class StorageDatabase_Impl extends StorageDatabase {
    /**
     * Volatile so that the double-checked creation in dataStorageDao shows other threads a fully
     * built DAO on the unlocked fast path.
     */
    private volatile DataStorageDao _dataStorageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) carries schema version 1, matching the @Database annotation; RoomOpenHelper
        // compares the hash stored in room_master_table with the two hash strings passed after the
        // delegate.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id_ is the primary key and the only NOT NULL column, and IF NOT EXISTS makes a
                // repeated call harmless.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_data_storage` (`id_` TEXT NOT NULL, `namespace_` TEXT, `scope_` TEXT, `owner_` TEXT, `group_` TEXT, `owner_mode_` TEXT, `group_mode_` TEXT, `other_mode_` TEXT, `expire_time_` INTEGER, `create_time_` INTEGER, `update_time_` INTEGER, `key_` TEXT, `value_` TEXT, PRIMARY KEY(`id_`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row, and its hash must equal
                // the strings handed to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eab1eb0cbbca24c309c9616e0d658eaa\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the data table; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `t_data_storage`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, so the loop is guarded.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker started before user
                // callbacks run, so those callbacks already see a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Capacity 13 matches the thirteen columns created in createAllTables.
                final HashMap<String, TableInfo.Column> _columnsTDataStorage = new HashMap<String, TableInfo.Column>(13);
                // The last argument is the primary key position: 1 for id_, 0 for every column
                // outside the key.
                _columnsTDataStorage.put("id_", new TableInfo.Column("id_", "TEXT", true, 1));
                _columnsTDataStorage.put("namespace_", new TableInfo.Column("namespace_", "TEXT", false, 0));
                _columnsTDataStorage.put("scope_", new TableInfo.Column("scope_", "TEXT", false, 0));
                _columnsTDataStorage.put("owner_", new TableInfo.Column("owner_", "TEXT", false, 0));
                _columnsTDataStorage.put("group_", new TableInfo.Column("group_", "TEXT", false, 0));
                _columnsTDataStorage.put("owner_mode_", new TableInfo.Column("owner_mode_", "TEXT", false, 0));
                _columnsTDataStorage.put("group_mode_", new TableInfo.Column("group_mode_", "TEXT", false, 0));
                _columnsTDataStorage.put("other_mode_", new TableInfo.Column("other_mode_", "TEXT", false, 0));
                _columnsTDataStorage.put("expire_time_", new TableInfo.Column("expire_time_", "INTEGER", false, 0));
                _columnsTDataStorage.put("create_time_", new TableInfo.Column("create_time_", "INTEGER", false, 0));
                _columnsTDataStorage.put("update_time_", new TableInfo.Column("update_time_", "INTEGER", false, 0));
                _columnsTDataStorage.put("key_", new TableInfo.Column("key_", "TEXT", false, 0));
                _columnsTDataStorage.put("value_", new TableInfo.Column("value_", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTDataStorage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTDataStorage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTDataStorage = new TableInfo("t_data_storage", _columnsTDataStorage, _foreignKeysTDataStorage, _indicesTDataStorage);
                // Reads the schema actually on disk; any difference in a column name, type,
                // nullability or key position, or in foreign keys or indices, fails the open with
                // both descriptions in the message.
                final TableInfo _existingTDataStorage = TableInfo.read(_db, "t_data_storage");
                if (! _infoTDataStorage.equals(_existingTDataStorage)) {
                    throw new IllegalStateException("Migration didn't properly handle t_data_storage(com.obradex.android.storage.entity.StorageEntity).\n"
                            + " Expected:\n" + _infoTDataStorage + "\n"
                            + " Found:\n" + _existingTDataStorage);
                }
            }
        }, "eab1eb0cbbca24c309c9616e0d658eaa", "eab1eb0cbbca24c309c9616e0d658eaa");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the Room configuration, so the builder decides which SQLite
        // implementation backs the helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only t_data_storage is observed for changes.
        return new InvalidationTracker(this, "t_data_storage");
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check runs first, so a disallowed call fails before any row is
        // touched.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in the finally block rolls the delete back when
            // setTransactionSuccessful was not reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_data_storage`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A FULL checkpoint writes the write-ahead log into the main file before VACUUM, and
            // the returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open after this nested one ended.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DataStorageDao dataStorageDao() {
        // Fast path without locking once the DAO exists.
        if (_dataStorageDao != null) {
            return _dataStorageDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so two threads passing the first check together
                // still create only one instance.
                if(_dataStorageDao == null) {
                    _dataStorageDao = new DataStorageDao_Impl(this);
                }
                return _dataStorageDao;
            }
        }
    }
}
