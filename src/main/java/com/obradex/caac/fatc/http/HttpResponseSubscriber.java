/*
 * RxJava subscriber base that unwraps a Response envelope for subclasses, which implement only the
 * two callbacks. Status 0 hands the data to onSuccess. A non-zero status, a null response or a
 * stream error reaches subOnError as a Throwable carrying a user-facing message.
 */
package com.obradex.caac.fatc.http;

import com.obradex.caac.fatc.model.Response;

import rx.Subscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

public abstract class HttpResponseSubscriber<T> extends Subscriber<Response<T>> {
    /********
     * 请求状态码
     **********************************/
    public static final int CODE_SESSION_EXPIRED = 2000;
    //请求超时
    private static final int REQUEST_TIMEOUT = 408;
    //权限错误
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    //找不到
    private static final int NOT_FOUND = 404;
    //网关错误
    private static final int BAD_GATEWAY = 502;
    //服务不可用
    private static final int SERVICE_UNAVAILABLE = 503;
    //网关超时
    private static final int GATEWAY_TIMEOUT = 504;
    //服务器内部错误
    private static final int INTERNAL_SERVER_ERROR = 500;

    public abstract void subOnError(Throwable e);

    public abstract void onSuccess(T t);

    /**
     * Nothing happens on completion, since results arrive in onNext.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(Response<T> response) {
        if (response == null) {
            subOnError(new Throwable("http请求无返回结果"));
            return;
        }
        // Example: status 0 with null data still calls onSuccess(null), while status 5 passes on
        // the server's message, which may itself be null.
        if (response.getStatus() == 0) {
            onSuccess(response.getData());
        } else {
            subOnError(new Throwable(response.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Connection and DNS failures, timeouts and HTTP status errors each become one fixed
        // message; any other error passes through unchanged.
        if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            e = new Throwable("网络连接异常，请检查后再试！");
        } else if (e instanceof SocketTimeoutException
                || e instanceof ConnectTimeoutException) {
            e = new Throwable("网络连接超时，请稍后再试！");
        } else if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            httpException.code();
            e = new Throwable("网络不给力,请检查网络连接");
        }

        subOnError(e);
    }

}
