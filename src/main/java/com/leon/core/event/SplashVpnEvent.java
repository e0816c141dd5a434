package com.leon.core.event;

/**
 * VPN 检测结束，启动页继续请求广告配置
 */
public class SplashVpnEvent {
}
