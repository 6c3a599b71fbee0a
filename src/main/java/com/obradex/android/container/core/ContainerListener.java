package com.obradex.android.container.core;

/**
 * 容器监听器
 */
public interface ContainerListener {
    /**
     * 容器初始化完成后回调
     *
     * @param containerId 容器ID
     */
    void onContainerCreated(String containerId);

    /**
     * 容器初始化失败后回调
     *
     * @param containerId 容器ID
     * @param error       错误消息
     */
    void onContainerCreatedFailure(String containerId, String error);

    /**
     * 容器发现错误后回调
     *
     * @param containerId 容器ID
     * @param error       错误消息
     */
    void onContainerErrorOccurred(String containerId, String error);

    /**
     * 容器被销毁后回调
     *
     * @param containerId 容器ID
     */
    void onContainerDestroyed(String containerId);
}
