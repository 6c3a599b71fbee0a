package com.obradex.android.event.exception;

/**
 * Implementations turn any Throwable into the app's RxException.
 */
public interface IExceptionHandler {

    /**
     * 异常转义
     * @param throwable 抛出的异常
     * @return 封装后的异常
     */
    RxException handleException(Throwable throwable);
}
