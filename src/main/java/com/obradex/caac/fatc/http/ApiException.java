/*
 * Runtime exception for failed API calls. It carries the message plus, depending on the
 * constructor, a raw response string in data or a numeric status; status stays 0 and data stays
 * null when not supplied.
 */
package com.obradex.caac.fatc.http;

/**
 * 异常处理类
 */
public class ApiException extends RuntimeException {

    private int status;
    private String data;

    public ApiException(String message) {
        super(message);

    }

    public ApiException(String message, String data) {
        super(message);
        this.data = data;
    }

    public ApiException(String message, int status) {
        super(message);
        this.status = status;
    }


    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public Object getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
