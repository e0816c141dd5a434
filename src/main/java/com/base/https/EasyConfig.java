/*
 * Holds the network settings used by PostRequest and Logger: the OkHttp client, the server, the
 * response handler, logging, retry count and shared headers. A config is built with with(client)
 * and chained setters, and it only becomes global when into() checks the required parts and
 * publishes it to a static field. getConfig() returns null before that, which Logger relies on to
 * stay silent, while getInstance() throws. A later into() replaces the global config for requests
 * started afterwards.
 */
package com.base.https;

import com.base.https.config.IRequestHandler;
import com.base.https.config.IRequestServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 网络请求配置：with(client) 开始，into() 后生效
 */
public final class EasyConfig {

    /**
     * volatile, so a config published by into() on one thread is seen by requests started on
     * others.
     */
    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    /**
     * Logging is on unless turned off.
     */
    private boolean mLogEnabled = true;
    /**
     * 0 means a failed call is not retried; PostRequest compares against this on each network
     * failure.
     */
    private int mRetryCount;
    private final HashMap<String, String> mHeaders = new HashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /**
     * 当前生效的配置，未初始化时为 null
     */
    public static EasyConfig getConfig() {
        return sConfig;
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig 未初始化，请先调用 EasyConfig.with(...).into()");
        }
        return sConfig;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("重试次数不能小于 0");
        }
        mRetryCount = count;
        return this;
    }

    public EasyConfig setHeaders(Map<String, String> headers) {
        // Replaces the headers instead of merging them; null clears them all.
        mHeaders.clear();
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return this;
    }

    /**
     * The three checks run here and not in the setters, so the setters can be called in any order.
     */
    public void into() {
        if (mClient == null) {
            throw new IllegalArgumentException("OkHttpClient 不能为空");
        }
        if (mServer == null) {
            throw new IllegalArgumentException("请求服务器配置不能为空");
        }
        if (mHandler == null) {
            throw new IllegalArgumentException("请求处理策略不能为空");
        }
        // Assigned last, so a config that fails a check is never published.
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public Map<String, String> getHeaders() {
        // The map itself is returned, and PostRequest reads it on every request.
        return mHeaders;
    }
}
