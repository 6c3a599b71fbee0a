package com.obradex.android.container.core;

/**
 * 容器的生命周期监听器
 */
public interface ContainerLifecycleListener {

    /**
     * 容器创建完成的时机
     *
     * @param reqUri 容器的请求URI
     */
    void onContainerCreated(String reqUri);

    /**
     * 容器创建失败的时机
     *
     * @param errorCode 错误码
     * @param reqUri    容器的请求URI
     */
    void onContainerCreatedFailure(String errorCode, String reqUri);

    /**
     * 容器销毁的时机
     *
     * @param reqUri 容器的请求URI
     */
    void onContainerDestroyed(String reqUri);

    /**
     * 容器发生错误的时机
     *
     * @param errorMessage 错误描述
     * @param reqUri       容器的请求URI
     */
    void onContainerErrorOccurred(String errorMessage, String reqUri);

}
