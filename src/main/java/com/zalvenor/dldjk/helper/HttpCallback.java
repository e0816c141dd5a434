/*
 * Wraps a screen's OnHttpListener and passes each result through unchanged. A null listener is
 * allowed: results are then dropped, though failures are still logged through Logger.d first.
 */
package com.zalvenor.dldjk.helper;

import com.base.https.Logger;
import com.base.https.listener.OnHttpListener;

/**
 * 请求回调包装：把结果转交给页面的监听，失败时记录日志
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<T> mListener;

    public HttpCallback(OnHttpListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        Logger.d("request fail: " + e);
        if (mListener != null) {
            mListener.onFail(e);
        }
    }
}
