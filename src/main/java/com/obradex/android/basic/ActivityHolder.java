/*
 * Adds identity and marker fields to ActivityRef with plain setters and no logic, so setting a
 * flag has no effect until code that reads it acts on it.
 */
package com.obradex.android.basic;

/**
 * ActivityManager 栈中的一项：activity 的弱引用，加上 milestone / root 标记
 */
public class ActivityHolder extends ActivityRef {

    private String uuid;

    private String className;

    private boolean milestone;

    private boolean root;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isMilestone() {
        return milestone;
    }

    public void setMilestone(boolean milestone) {
        this.milestone = milestone;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
