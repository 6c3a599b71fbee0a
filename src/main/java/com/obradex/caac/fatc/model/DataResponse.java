/*
 * Filled by Gson; callers look at each flag, since a service may set any one of them.
 */
package com.obradex.caac.fatc.model;

/**
 * The flags of a service answer: success (a boolean or the string "true"), isSuccess (read as
 * text) or state marks a handled call.
 */
public class DataResponse {

    /**
     * Object because the flag comes as a JSON boolean or as a string; Gson gives a Boolean or a
     * String here.
     */
    private Object success;
    private String isSuccess;
    /**
     * A primitive, so it is false when the answer omits it.
     */
    private boolean state;
    private String msg;
    private String message;

    public Object isSuccess() {
        return success;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }
}
