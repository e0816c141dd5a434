/*
 * Writes request debug logs only once a config has been published with logging on; before into()
 * it stays silent instead of throwing.
 */
package com.base.https;

import android.util.Log;

/**
 * 网络请求日志，是否打印由 EasyConfig.setLogEnabled 决定
 */
public final class Logger {

    private static final String TAG = "EasyHttp";

    private Logger() {
    }

    public static void d(String message) {
        EasyConfig config = EasyConfig.getConfig();
        if (config == null || !config.isLogEnabled() || message == null) {
            return;
        }
        Log.d(TAG, message);
    }
}
