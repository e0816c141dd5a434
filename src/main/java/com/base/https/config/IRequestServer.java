package com.base.https.config;

/**
 * 请求服务器配置：给出接口的主机地址
 */
public interface IRequestServer {

    /**
     * 主机地址，如 http://127.0.0.1:8081/
     */
    String getHost();
}
