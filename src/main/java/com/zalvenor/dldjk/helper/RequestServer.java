/*
 * Supplies the request host by asking HttpUtils on every call, so both HTTP paths use one host and
 * a changed host is seen on the next request.
 */
package com.zalvenor.dldjk.helper;

import com.base.https.config.IRequestServer;
import com.leon.core.utils.HttpUtils;

/**
 * 服务器配置：与 HttpUtils 同一个主机（系统属性 dldjk.host，否则 BuildConfig.HOST_URL）
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return HttpUtils.getInstance().getHost();
    }
}
