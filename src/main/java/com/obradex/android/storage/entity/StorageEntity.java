/*
 * Room entity mapped to t_data_storage, with one field per column and the getters and setters Room
 * uses to read and write rows. Only the id is a non-null primary key; every other column may be
 * null, including the times, which are boxed Long values for that reason. Nothing here fills or
 * checks any value, so callers set the id, the times and the addressing columns before writing.
 */
package com.obradex.android.storage.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One stored item: a row of t_data_storage. A row is addressed by namespace, scope and key, and
 * by group (GROUP and OWNER scopes) and owner (OWNER scope). Times are milliseconds since the
 * epoch.
 */
@Entity(tableName = "t_data_storage")
public class StorageEntity {
    /**
     * There is no autoGenerate, so every row needs its id set before insert.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id_")
    private String id;

    /**
     * Column names carry a trailing underscore and differ from the field names, so SQL in queries
     * uses names such as key_ and group_; group_ also needs no quoting even though GROUP is an SQL
     * keyword.
     */
    @ColumnInfo(name = "namespace_")
    private String namespace;

    @ColumnInfo(name = "scope_")
    private String scope;

    @ColumnInfo(name = "owner_")
    private String owner;

    @ColumnInfo(name = "group_")
    private String group;

    /**
     * There are three mode columns, for the owner, the group and everyone else, all stored as text
     * with no format checked here.
     */
    @ColumnInfo(name = "owner_mode_")
    private String ownerMode;

    @ColumnInfo(name = "group_mode_")
    private String groupMode;

    @ColumnInfo(name = "other_mode_")
    private String otherMode;

    /**
     * Boxed, so an expiry that is not set is stored as NULL rather than 0.
     */
    @ColumnInfo(name = "expire_time_")
    private Long expireTime;

    /**
     * The create and update times are never filled here; callers set both.
     */
    @ColumnInfo(name = "create_time_")
    private Long createTime;

    @ColumnInfo(name = "update_time_")
    private Long updateTime;

    @ColumnInfo(name = "key_")
    private String key;

    /**
     * The value is stored as text, so any other type must be encoded by the caller.
     */
    @ColumnInfo(name = "value_")
    private String value;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getOwnerMode() {
        return ownerMode;
    }

    public void setOwnerMode(String ownerMode) {
        this.ownerMode = ownerMode;
    }

    public String getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(String groupMode) {
        this.groupMode = groupMode;
    }

    public String getOtherMode() {
        return otherMode;
    }

    public void setOtherMode(String otherMode) {
        this.otherMode = otherMode;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
