package com.base.https.config;

import androidx.lifecycle.LifecycleOwner;

import okhttp3.Response;

/**
 * 请求处理策略：把服务器的响应变成回调的结果，把失败变成给用户看的异常
 */
public interface IRequestHandler {

    /**
     * 解析响应（在子线程调用），响应不可用时抛出异常
     */
    Object requestSucceed(LifecycleOwner lifecycle, Response response) throws Exception;

    /**
     * 把请求过程中的异常转换成回调的异常
     */
    Exception requestFail(LifecycleOwner lifecycle, Exception e);
}
