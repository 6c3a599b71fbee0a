/*
 * Checked exception that carries an int code alongside the error it wraps.
 */
package com.obradex.android.event.exception;

/**
 * An error of an rx stream wrapped with a code; IExceptionHandler implementations choose the code,
 * RxExceptionHandler uses -1 when no handler is set.
 */
public class RxException extends Exception {

    private final int code;

    public RxException(Throwable cause, int code) {
        // The message is copied from the cause, and stays null when there is no cause or the cause
        // has no message.
        super(cause != null ? cause.getMessage() : null, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
