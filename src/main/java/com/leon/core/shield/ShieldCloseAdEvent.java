package com.leon.core.shield;

/**
 * 盾检测触发：各页面关闭广告
 */
public class ShieldCloseAdEvent {
}
