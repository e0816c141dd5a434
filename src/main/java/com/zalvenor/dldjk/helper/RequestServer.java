package com.zalvenor.dldjk.helper;

import android.text.TextUtils;

import com.base.https.config.IRequestServer;
import com.zalvenor.dldjk.BuildConfig;

/**
 * 服务器配置：系统属性 dldjk.host 指定时用它，否则用 BuildConfig.HOST_URL（以 "/" 结尾）
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        String host = System.getProperty("dldjk.host");
        if (TextUtils.isEmpty(host)) {
            host = BuildConfig.HOST_URL;
        }
        return host.endsWith("/") ? host : host + "/";
    }
}
