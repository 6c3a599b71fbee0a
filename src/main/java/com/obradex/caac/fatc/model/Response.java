/*
 * Generic over the payload type T, which Gson fills from data using the type the service method
 * declares.
 */
package com.obradex.caac.fatc.model;

/**
 * The outer envelope of every backend answer: status 0 means the gateway handled the call and
 * data holds the service's answer.
 */
public class Response<T> {

    private int status;
    private String msg;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the answer has no data field.
     */
    public T getData() {
        return data;
    }
}
