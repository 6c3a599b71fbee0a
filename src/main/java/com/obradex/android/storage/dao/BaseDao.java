/*
 * Generic Room DAO for insert, update and delete of one row; insert returns the new row id, and
 * delete returns the number of rows removed.
 */
package com.obradex.android.storage.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Update;

@Dao
public interface BaseDao<T> {
    @Insert
    public long insertItem(T data);

    @Update
    public void updateItem(T data);

    @Delete
    public int deleteItem(T data);
}
