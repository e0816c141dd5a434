/*
 * Static entry point that starts a POST request bound to a lifecycle owner; the caller then
 * configures and sends it.
 */
package com.base.https;

import androidx.lifecycle.LifecycleOwner;

import com.base.https.request.PostRequest;

/**
 * 网络请求入口
 */
public final class EasyHttp {

    private EasyHttp() {
    }

    /**
     * Post 请求，请求结果只回调给仍未销毁的 lifecycle
     */
    public static PostRequest post(LifecycleOwner lifecycle) {
        return new PostRequest(lifecycle);
    }
}
