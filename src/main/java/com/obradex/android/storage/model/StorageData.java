/*
 * A plain holder that the storage layer fills through setters; of its fields only the value can be
 * read back, so callers get just the stored text.
 */
package com.obradex.android.storage.model;

/**
 * What DataStorage hands back for an item: where it lives (namespace, scope, group, owner, key),
 * its value and its create and update times. Value and times are null when no item was stored.
 */
public class StorageData {
    private String namespace;
    private String scope;
    private String group;
    private String owner;
    private String key;
    private String value;
    /**
     * Boxed Long rather than long, so an item that was never stored keeps a null time instead of a
     * zero that looks real.
     */
    private Long createTime;
    private Long updateTime;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setOwner(String owner) {
        this.owner = owner;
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

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
