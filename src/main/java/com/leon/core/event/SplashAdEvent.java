package com.leon.core.event;

/**
 * 开屏广告结束（关闭、跳过、加载失败或超时），启动页继续下一步
 */
public class SplashAdEvent {
}
