/*
 * Static accessors for values compiled into BuildConfig: debug mode, whether logging is on, and
 * the agent id.
 */
package com.zalvenor.dldjk.base;

import com.zalvenor.dldjk.BuildConfig;

/**
 * App 配置管理类（取自构建配置）
 */
public final class AppConfig {

    /**
     * 当前是否为调试模式
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * 是否打印日志
     */
    public static boolean isLogEnable() {
        // Separate from DEBUG, so logging can be switched on or off on its own.
        return BuildConfig.LOG_ENABLE;
    }

    /**
     * 渠道号
     */
    public static String getAgentId() {
        return BuildConfig.agentId;
    }
}
