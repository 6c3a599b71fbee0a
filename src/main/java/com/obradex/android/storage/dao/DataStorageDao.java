/*
 * Room queries over t_data_storage: one lists every row; the other three fetch one row by
 * namespace, scope and key, narrowed further by group and then by owner.
 */
package com.obradex.android.storage.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.obradex.android.storage.entity.StorageEntity;

import java.util.List;

@Dao
public interface DataStorageDao extends BaseDao<StorageEntity> {
    @Query("SELECT * FROM t_data_storage")
    public List<StorageEntity> findStorageEntitys();

    /**
     * For a single-entity return type, Room returns null when no row matches; DataStorage relies
     * on that to choose between insert and update.
     */
    @Query("SELECT * FROM t_data_storage WHERE namespace_ = :namespace AND scope_ = :scope AND key_ = :key")
    public StorageEntity findGlobalEntity(String namespace, String scope, String key);

    @Query("SELECT * FROM t_data_storage WHERE namespace_ = :namespace AND scope_ = :scope AND group_ = :group AND key_ = :key")
    public StorageEntity findGroupEntity(String namespace, String scope, String group, String key);

    @Query("SELECT * FROM t_data_storage WHERE namespace_ = :namespace AND  scope_ = :scope  AND group_ = :group AND owner_ = :owner AND key_ = :key")
    public StorageEntity findOwnerEntity(String namespace, String scope, String group, String owner, String key);
}
