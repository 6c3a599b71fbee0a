/*
 * Stores and reads StorageEntity rows in table t_data_storage through a RoomDatabase. The
 * constructor builds three adapters once, for insert, delete and update. Each adapter holds its
 * SQL text and binds entity fields to positional placeholders, and the matching write method runs
 * one adapter inside a transaction. Each read method acquires a RoomSQLiteQuery, binds any lookup
 * values, and copies every cursor row into a new StorageEntity by column name. It then closes the
 * cursor and releases the statement in a finally block. Lookups match namespace, scope and key,
 * optionally narrowed by group and owner, and return the first matching row or null.
 */
package com.obradex.android.storage.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.obradex.android.storage.entity.StorageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared with raw types but hold StorageEntity-typed instances, so the
 * calls made on them in insertItem, deleteItem and updateItem would otherwise raise unchecked
 * warnings.
 */
@SuppressWarnings("unchecked")
public class DataStorageDao_Impl implements DataStorageDao {
  /**
   * Every transaction and query in this class goes through this one instance, and each adapter is
   * built against it too.
   */
  private final RoomDatabase db;

  /**
   * Its INSERT OR ABORT means a constraint violation stops the statement with an exception rather
   * than replacing or skipping the row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStorageEntity;

  /**
   * Binds only the id, so the other fields of the entity passed in play no part in choosing what
   * is deleted.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStorageEntity;

  /**
   * Binds all thirteen columns plus the id a second time for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStorageEntity;

  /**
   * Only builds the adapters; no SQL runs until one of the methods below is called.
   */
  public DataStorageDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfStorageEntity = new EntityInsertionAdapter<StorageEntity>(db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder positions 1 to 13, which bind must follow
        // exactly; adding or reordering a column means changing both, or values land in the wrong
        // columns.
        return "INSERT OR ABORT INTO `t_data_storage`(`id_`,`namespace_`,`scope_`,`owner_`,`group_`,`owner_mode_`,`group_mode_`,`other_mode_`,`expire_time_`,`create_time_`,`update_time_`,`key_`,`value_`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageEntity value) {
        // Each reference field is checked and bound as SQL NULL explicitly instead of being passed
        // to bindString, so an entity with missing fields still binds every placeholder.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNamespace() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNamespace());
        }
        if (value.getScope() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScope());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwner());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup());
        }
        if (value.getOwnerMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOwnerMode());
        }
        if (value.getGroupMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupMode());
        }
        if (value.getOtherMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOtherMode());
        }
        // The time fields are Long objects while bindLong takes a primitive long, so passing a
        // null straight through would unbox and throw NullPointerException; the null check avoids
        // that.
        if (value.getExpireTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getExpireTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUpdateTime());
        }
        if (value.getKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfStorageEntity = new EntityDeletionOrUpdateAdapter<StorageEntity>(db) {
      @Override
      public String createQuery() {
        // With a null id this becomes `id_ = NULL`, which SQL never treats as true, so no row is
        // deleted and handle reports 0.
        return "DELETE FROM `t_data_storage` WHERE `id_` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfStorageEntity = new EntityDeletionOrUpdateAdapter<StorageEntity>(db) {
      @Override
      public String createQuery() {
        // The SET list rewrites id_ from the same getId() value used in the WHERE clause, so the
        // key is set to itself; a null id matches no row and nothing changes.
        return "UPDATE OR ABORT `t_data_storage` SET `id_` = ?,`namespace_` = ?,`scope_` = ?,`owner_` = ?,`group_` = ?,`owner_mode_` = ?,`group_mode_` = ?,`other_mode_` = ?,`expire_time_` = ?,`create_time_` = ?,`update_time_` = ?,`key_` = ?,`value_` = ? WHERE `id_` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNamespace() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNamespace());
        }
        if (value.getScope() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScope());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwner());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup());
        }
        if (value.getOwnerMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOwnerMode());
        }
        if (value.getGroupMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupMode());
        }
        if (value.getOtherMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOtherMode());
        }
        if (value.getExpireTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getExpireTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUpdateTime());
        }
        if (value.getKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getValue());
        }
        // Position 14 is the WHERE placeholder and must carry the same id as position 1, otherwise
        // a different row would be overwritten.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
  }

  @Override
  public long insertItem(StorageEntity item) {
    // The transaction wraps a single insert. setTransactionSuccessful is reached only if the
    // insert did not throw, and endTransaction in finally then commits or rolls back.
    db.beginTransaction();
    try {
      // The returned number is the SQLite row id of the new row, not the string id_ value; callers
      // needing id_ must read it from the entity.
      long _result = __insertionAdapterOfStorageEntity.insertAndReturnId(item);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteItem(StorageEntity item) {
    // Starts at 0 and adds the affected-row count from handle. For example, deleting an entity
    // whose id matches no row returns 0, while a matching id returns 1 for each row holding that
    // id.
    int total = 0;
    db.beginTransaction();
    try {
      // If handle throws, setTransactionSuccessful is skipped, the finally rolls back, and the
      // exception propagates, so the return below is never reached.
      total += __deletionAdapterOfStorageEntity.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return total;
  }

  @Override
  public void updateItem(StorageEntity item) {
    db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so a caller cannot tell whether any row
      // matched the id.
      __updateAdapterOfStorageEntity.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<StorageEntity> findStorageEntitys() {
    // No WHERE or ORDER BY clause: every row is returned, in whatever order SQLite yields them.
    final String _sql = "SELECT * FROM t_data_storage";
    // The 0 is the placeholder count, since this query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Columns are found by name once, before the loop, so the order of columns in SELECT * does
      // not matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id_");
      final int _cursorIndexOfNamespace = _cursor.getColumnIndexOrThrow("namespace_");
      final int _cursorIndexOfScope = _cursor.getColumnIndexOrThrow("scope_");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner_");
      final int _cursorIndexOfGroup = _cursor.getColumnIndexOrThrow("group_");
      final int _cursorIndexOfOwnerMode = _cursor.getColumnIndexOrThrow("owner_mode_");
      final int _cursorIndexOfGroupMode = _cursor.getColumnIndexOrThrow("group_mode_");
      final int _cursorIndexOfOtherMode = _cursor.getColumnIndexOrThrow("other_mode_");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expire_time_");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time_");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time_");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key_");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value_");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<StorageEntity> _result = new ArrayList<StorageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StorageEntity _item;
        // A fresh entity for each row, so returned items share no state with each other.
        _item = new StorageEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNamespace;
        _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
        _item.setNamespace(_tmpNamespace);
        final String _tmpScope;
        _tmpScope = _cursor.getString(_cursorIndexOfScope);
        _item.setScope(_tmpScope);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _item.setOwner(_tmpOwner);
        final String _tmpGroup;
        _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        _item.setGroup(_tmpGroup);
        final String _tmpOwnerMode;
        _tmpOwnerMode = _cursor.getString(_cursorIndexOfOwnerMode);
        _item.setOwnerMode(_tmpOwnerMode);
        final String _tmpGroupMode;
        _tmpGroupMode = _cursor.getString(_cursorIndexOfGroupMode);
        _item.setGroupMode(_tmpGroupMode);
        final String _tmpOtherMode;
        _tmpOtherMode = _cursor.getString(_cursorIndexOfOtherMode);
        _item.setOtherMode(_tmpOtherMode);
        final Long _tmpExpireTime;
        // getLong can only give a primitive, so isNull is checked first to keep a stored NULL as a
        // null Long rather than turning it into a number.
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _item.setExpireTime(_tmpExpireTime);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        _result.add(_item);
      }
      // Returning inside try still runs the finally, so the cursor and statement are released on
      // both success and failure.
      return _result;
    } finally {
      // The cursor is closed before the statement is released; release hands the RoomSQLiteQuery
      // back for reuse, so neither may be touched after this block.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StorageEntity findGlobalEntity(String namespace, String scope, String key) {
    final String _sql = "SELECT * FROM t_data_storage WHERE namespace_ = ? AND scope_ = ? AND key_ = ?";
    // The 3 must equal the number of ? placeholders in the SQL above; the bind indexes 1 to 3
    // below follow the order of the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds NULL, and `namespace_ = NULL` is never true. For example,
    // findGlobalEntity("ns", null, "k") returns null even if a row holds NULL in scope_.
    if (namespace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, namespace);
    }
    _argIndex = 2;
    if (scope == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scope);
    }
    _argIndex = 3;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id_");
      final int _cursorIndexOfNamespace = _cursor.getColumnIndexOrThrow("namespace_");
      final int _cursorIndexOfScope = _cursor.getColumnIndexOrThrow("scope_");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner_");
      final int _cursorIndexOfGroup = _cursor.getColumnIndexOrThrow("group_");
      final int _cursorIndexOfOwnerMode = _cursor.getColumnIndexOrThrow("owner_mode_");
      final int _cursorIndexOfGroupMode = _cursor.getColumnIndexOrThrow("group_mode_");
      final int _cursorIndexOfOtherMode = _cursor.getColumnIndexOrThrow("other_mode_");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expire_time_");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time_");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time_");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key_");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value_");
      final StorageEntity _result;
      // moveToFirst returns false on an empty result, so the method returns null. When several
      // rows match, only the first is read, and with no ORDER BY which row comes first is not
      // fixed.
      if(_cursor.moveToFirst()) {
        _result = new StorageEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNamespace;
        _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
        _result.setNamespace(_tmpNamespace);
        final String _tmpScope;
        _tmpScope = _cursor.getString(_cursorIndexOfScope);
        _result.setScope(_tmpScope);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
        final String _tmpGroup;
        _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final String _tmpOwnerMode;
        _tmpOwnerMode = _cursor.getString(_cursorIndexOfOwnerMode);
        _result.setOwnerMode(_tmpOwnerMode);
        final String _tmpGroupMode;
        _tmpGroupMode = _cursor.getString(_cursorIndexOfGroupMode);
        _result.setGroupMode(_tmpGroupMode);
        final String _tmpOtherMode;
        _tmpOtherMode = _cursor.getString(_cursorIndexOfOtherMode);
        _result.setOtherMode(_tmpOtherMode);
        final Long _tmpExpireTime;
        // Same null check as in findStorageEntitys, so a NULL expire time comes back as null
        // rather than a number.
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _result.setExpireTime(_tmpExpireTime);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
      } else {
        // Null here means no row matched; callers must check for it before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // Released on every path, including when column lookup or row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StorageEntity findGroupEntity(String namespace, String scope, String group, String key) {
    final String _sql = "SELECT * FROM t_data_storage WHERE namespace_ = ? AND scope_ = ? AND group_ = ? AND key_ = ?";
    // Four placeholders, bound in the WHERE order namespace, scope, group, key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (namespace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, namespace);
    }
    _argIndex = 2;
    if (scope == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scope);
    }
    _argIndex = 3;
    // A null group binds NULL, which matches no row, so this lookup cannot find rows whose group_
    // is NULL.
    if (group == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group);
    }
    _argIndex = 4;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id_");
      final int _cursorIndexOfNamespace = _cursor.getColumnIndexOrThrow("namespace_");
      final int _cursorIndexOfScope = _cursor.getColumnIndexOrThrow("scope_");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner_");
      final int _cursorIndexOfGroup = _cursor.getColumnIndexOrThrow("group_");
      final int _cursorIndexOfOwnerMode = _cursor.getColumnIndexOrThrow("owner_mode_");
      final int _cursorIndexOfGroupMode = _cursor.getColumnIndexOrThrow("group_mode_");
      final int _cursorIndexOfOtherMode = _cursor.getColumnIndexOrThrow("other_mode_");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expire_time_");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time_");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time_");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key_");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value_");
      final StorageEntity _result;
      // Same first-row-or-null rule as findGlobalEntity: no match gives null, and several matches
      // give an unspecified first one.
      if(_cursor.moveToFirst()) {
        _result = new StorageEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNamespace;
        _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
        _result.setNamespace(_tmpNamespace);
        final String _tmpScope;
        _tmpScope = _cursor.getString(_cursorIndexOfScope);
        _result.setScope(_tmpScope);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
        final String _tmpGroup;
        _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final String _tmpOwnerMode;
        _tmpOwnerMode = _cursor.getString(_cursorIndexOfOwnerMode);
        _result.setOwnerMode(_tmpOwnerMode);
        final String _tmpGroupMode;
        _tmpGroupMode = _cursor.getString(_cursorIndexOfGroupMode);
        _result.setGroupMode(_tmpGroupMode);
        final String _tmpOtherMode;
        _tmpOtherMode = _cursor.getString(_cursorIndexOfOtherMode);
        _result.setOtherMode(_tmpOtherMode);
        final Long _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _result.setExpireTime(_tmpExpireTime);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
      } else {
        _result = null;
      }
      // The entity carries every column, including value_ and the three time fields, exactly as
      // stored.
      return _result;
    } finally {
      // Cursor closed first, then the statement released, in the same order as the other lookups.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StorageEntity findOwnerEntity(String namespace, String scope, String group, String owner,
      String key) {
    final String _sql = "SELECT * FROM t_data_storage WHERE namespace_ = ? AND  scope_ = ?  AND group_ = ? AND owner_ = ? AND key_ = ?";
    // Five placeholders, bound in the order namespace, scope, group, owner, key; the index written
    // before each bind must track this order if the WHERE clause changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (namespace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, namespace);
    }
    _argIndex = 2;
    if (scope == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scope);
    }
    _argIndex = 3;
    if (group == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group);
    }
    _argIndex = 4;
    // As with the other arguments, a null owner binds NULL and so matches no row.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 5;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id_");
      final int _cursorIndexOfNamespace = _cursor.getColumnIndexOrThrow("namespace_");
      final int _cursorIndexOfScope = _cursor.getColumnIndexOrThrow("scope_");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner_");
      final int _cursorIndexOfGroup = _cursor.getColumnIndexOrThrow("group_");
      final int _cursorIndexOfOwnerMode = _cursor.getColumnIndexOrThrow("owner_mode_");
      final int _cursorIndexOfGroupMode = _cursor.getColumnIndexOrThrow("group_mode_");
      final int _cursorIndexOfOtherMode = _cursor.getColumnIndexOrThrow("other_mode_");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expire_time_");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time_");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time_");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key_");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value_");
      final StorageEntity _result;
      // Returns the first matching row or null; callers that expect at most one row per owner and
      // key get no check of that here.
      if(_cursor.moveToFirst()) {
        _result = new StorageEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNamespace;
        _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
        _result.setNamespace(_tmpNamespace);
        final String _tmpScope;
        _tmpScope = _cursor.getString(_cursorIndexOfScope);
        _result.setScope(_tmpScope);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
        final String _tmpGroup;
        _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final String _tmpOwnerMode;
        _tmpOwnerMode = _cursor.getString(_cursorIndexOfOwnerMode);
        _result.setOwnerMode(_tmpOwnerMode);
        final String _tmpGroupMode;
        _tmpGroupMode = _cursor.getString(_cursorIndexOfGroupMode);
        _result.setGroupMode(_tmpGroupMode);
        final String _tmpOtherMode;
        _tmpOtherMode = _cursor.getString(_cursorIndexOfOtherMode);
        _result.setOtherMode(_tmpOtherMode);
        final Long _tmpExpireTime;
        // A NULL stored time is kept as null through the isNull check, not read as a primitive.
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _result.setExpireTime(_tmpExpireTime);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
      } else {
        // No matching row gives null rather than an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping throws, so every acquired
      // query is handed back.
      _cursor.close();
      _statement.release();
    }
  }
}
