/*
 * Stores and reads string key/value rows under a namespace and one of three scopes (global, group,
 * owner) through the Room DAO. Each public method fixes the scope and passes null for any group or
 * owner it does not use. It then calls a private helper, and that helper calls queryEntity, which
 * picks the DAO finder for the scope. Saves and removes run synchronized on the lock array given
 * to the constructor, so instances built with the same array serialize their writes; queries take
 * no lock. Exceptions are logged and turned into a null return.
 */
package com.obradex.android.storage;

import android.text.TextUtils;
import android.util.Log;

import com.obradex.android.storage.db.StorageDatabase;
import com.obradex.android.storage.entity.StorageEntity;
import com.obradex.android.storage.model.StorageData;

import java.util.Date;
import java.util.UUID;

/**
 * Data Storage to access data.
 *
 */
public class DataStorage {
    private final String TAG = DataStorage.class.getName();
    /**
     * Reserved name: the first constructor rejects it when passed explicitly, so a row gets this
     * namespace only through an empty or null namespace or the two-argument constructor.
     */
    private final String NAMESPACE_DEFAULT = "NAMESPACE_DEFAULT";
    /**
     * Written into every new row and passed to every DAO finder, so instances with different
     * namespaces never see each other's rows.
     */
    private final String NAMESPACE;

    /**
     * Stored in the scope column and compared by queryEntity to choose which DAO finder to call.
     */
    private final String SCOPE_GLOBAL = "GLOBAL";
    private final String SCOPE_GROUP = "GROUP";
    private final String SCOPE_OWNER = "OWNER";

    /**
     * Used only as a monitor for writes; notifyAll is called on it after each save or remove.
     */
    private byte[] mLock;

    private StorageDatabase mStorageDatabase;

    public DataStorage(String namespace, byte[] lock, StorageDatabase storageDatabase) {
        if(NAMESPACE_DEFAULT.equals(namespace)) {
            throw new IllegalArgumentException("Not allowed namespace:" + namespace);
        }

        mLock = lock;
        // TextUtils.isEmpty is true for both null and "", so either falls back to the default
        // namespace.
        if (TextUtils.isEmpty(namespace)) {
            NAMESPACE = NAMESPACE_DEFAULT;
        } else {
            NAMESPACE = namespace;
        }

        mStorageDatabase = storageDatabase;
    }

    public DataStorage(byte[] lock, StorageDatabase storageDatabase) {
        mLock = lock;
        NAMESPACE = NAMESPACE_DEFAULT;
        mStorageDatabase = storageDatabase;
    }

    public StorageData queryGlobal(String key) {
        return queryItem(SCOPE_GLOBAL, null, null, key);
    }

    public StorageData queryGroup(String group, String key) {
        return queryItem(SCOPE_GROUP, group, null, key);
    }

    public StorageData queryOwner(String group, String owner, String key) {
        return queryItem(SCOPE_OWNER, group, owner, key);
    }

    public StorageData saveGlobal(String key, String value) {
        return saveItem(SCOPE_GLOBAL, null, null, key, value);
    }

    public StorageData saveGroup(String group, String key, String value) {
        return saveItem(SCOPE_GROUP, group, null, key, value);
    }

    public StorageData saveOwner(String group, String owner, String key, String value) {
        return saveItem(SCOPE_OWNER, group, owner, key, value);
    }

    public StorageData removeGlobal(String key) {
        return removeItem(SCOPE_GLOBAL, null, null, key);
    }

    public StorageData removeGroup(String group, String key) {
        return removeItem(SCOPE_GROUP, group, null, key);
    }

    public StorageData removeOwner(String group, String owner, String key) {
        return removeItem(SCOPE_OWNER, group, owner, key);
    }

    /**
     * Returns a StorageData even when no row matches, filled with the requested namespace, scope,
     * group, owner and key but no value or times. For example, queryGroup("g", "k") with no row
     * gives scope GROUP, group "g", key "k" and a null value. The result is null only when an
     * exception is caught.
     */
    private StorageData queryItem(String scope, String group, String owner, String key) {
        StorageData result = null;
        try {
            StorageEntity storageEntity = queryEntity(scope, group, owner, key);

            result = new StorageData();
            result.setNamespace(NAMESPACE);
            result.setScope(scope);
            result.setGroup(group);
            result.setOwner(owner);
            result.setKey(key);

            // Overwrites the request fields with the stored ones when a row was found; leaves them
            // as set above when the entity is null.
            setModelFromEntity(result, storageEntity);
        } catch (Exception e) {
            Log.e(TAG, "queryItem", e);
        }
        return result;
    }

    /**
     * Updates the matching row if one exists, otherwise inserts a new one, and returns the stored
     * state. Returns null if the lookup or write throws.
     */
    private StorageData saveItem(String scope, String group, String owner, String key, String value) {
        StorageData result = null;

        // The lookup and the insert happen under one lock, so another save through the same lock
        // cannot insert the same key between them.
        synchronized (mLock) {
            try {
                // One timestamp is taken so that a new row gets equal create and update times.
                Long time = new Date().getTime();

                StorageEntity storageEntity = queryEntity(scope, group, owner, key);
                if (storageEntity == null) {
                    storageEntity = new StorageEntity();
                    storageEntity.setId(UUID.randomUUID().toString());

                    storageEntity.setNamespace(NAMESPACE);
                    storageEntity.setScope(scope);

                    // New rows carry no mode values and no expiry.
                    storageEntity.setOwnerMode(null);
                    storageEntity.setGroupMode(null);
                    storageEntity.setOtherMode(null);

                    storageEntity.setCreateTime(time);
                    storageEntity.setUpdateTime(time);
                    storageEntity.setExpireTime(null);

                    storageEntity.setGroup(group);
                    storageEntity.setOwner(owner);

                    storageEntity.setKey(key);
                    storageEntity.setValue(value);

                    mStorageDatabase.dataStorageDao().insertItem(storageEntity);
                } else {
                    // The update path keeps the id and create time, replaces the value, refreshes
                    // the update time and clears any expiry.
                    storageEntity.setValue(value);
                    storageEntity.setUpdateTime(time);
                    storageEntity.setExpireTime(null);

                    mStorageDatabase.dataStorageDao().updateItem(storageEntity);
                }

                // Built only from the entity, so every field reflects what was written.
                result = new StorageData();
                setModelFromEntity(result, storageEntity);
            } catch (Exception e) {
                Log.e(TAG, "saveGlobal", e);
            } finally {
                mLock.notifyAll();
            }
        }

        return result;
    }

    /**
     * Deletes the matching row if any. It returns the deleted row's data, or, when nothing
     * matched, just the requested identity fields with no value.
     */
    private StorageData removeItem(String scope, String group, String owner, String key) {
        StorageData result = null;

        synchronized (mLock) {
            try {
                StorageEntity storageEntity = queryEntity(scope, group, owner, key);
                if (storageEntity != null) {
                    mStorageDatabase.dataStorageDao().deleteItem(storageEntity);
                }

                result = new StorageData();
                result.setNamespace(NAMESPACE);
                result.setScope(scope);
                result.setGroup(group);
                result.setOwner(owner);
                result.setKey(key);

                setModelFromEntity(result, storageEntity);
            } catch (Exception e) {
                Log.e(TAG, "removeItem", e);
            } finally {
                mLock.notifyAll();
            }
        }

        return result;
    }

    /**
     * Global lookups ignore group and owner, and group lookups ignore owner. An unknown scope
     * throws, and the calling helper catches and logs it.
     */
    private StorageEntity queryEntity(String scope, String group, String owner, String key) {
        StorageEntity result;

        if (SCOPE_GLOBAL.equals(scope)) {
            result = mStorageDatabase.dataStorageDao().findGlobalEntity(NAMESPACE, scope, key);
        } else if (SCOPE_GROUP.equals(scope)) {
            result = mStorageDatabase.dataStorageDao().findGroupEntity(NAMESPACE, scope, group, key);
        } else if (SCOPE_OWNER.equals(scope)) {
            result = mStorageDatabase.dataStorageDao().findOwnerEntity(NAMESPACE, scope, group, owner, key);
        } else {
            throw new IllegalArgumentException("Unsupported scope: " + scope);
        }
        return result;
    }

    /**
     * A null entity leaves the model unchanged; that is how a missing row shows up as an empty
     * value.
     */
    private void setModelFromEntity(StorageData storageData, StorageEntity storageEntity) {
        if (storageEntity != null) {
            storageData.setNamespace(storageEntity.getNamespace());
            storageData.setScope(storageEntity.getScope());
            storageData.setGroup(storageEntity.getGroup());
            storageData.setOwner(storageEntity.getOwner());
            storageData.setCreateTime(storageEntity.getCreateTime());
            storageData.setUpdateTime(storageEntity.getUpdateTime());
            storageData.setKey(storageEntity.getKey());
            storageData.setValue(storageEntity.getValue());
        }
    }
}
