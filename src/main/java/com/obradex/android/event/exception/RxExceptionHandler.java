/*
 * Turns any Throwable into an RxException through one static handler that setExceptionHandler
 * installs. Until a handler is set, the throwable is wrapped with code -1.
 */
package com.obradex.android.event.exception;

import android.support.annotation.NonNull;

public final class RxExceptionHandler {

    private static IExceptionHandler sIExceptionHandler;

    public static void setExceptionHandler(@NonNull IExceptionHandler exceptionHandler) {
        sIExceptionHandler = exceptionHandler;
    }

    public static RxException handleException(Throwable throwable) {
        return sIExceptionHandler != null ? sIExceptionHandler.handleException(throwable) : new RxException(throwable, -1);
    }
}
