package com.base.https.listener;

/**
 * 请求回调（在主线程回调）
 */
public interface OnHttpListener<T> {

    /**
     * 请求成功
     */
    void onSucceed(T result);

    /**
     * 请求出错
     */
    void onFail(Exception e);
}
