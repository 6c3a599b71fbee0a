/*
 * Abstract hooks the container activity calls for activity results, back presses, and the id it
 * saves.
 */
package com.obradex.android.container.core;

import android.content.Intent;

/**
 * 容器Java类
 */
public abstract class ContainerHandler {

    abstract public void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean handlesBackPress();

    public abstract String getContainerId();
}
