package com.leon.core.event;

/**
 * 前台广告页关闭，首页随后展示后台插屏
 */
public class MediationForegroundCloseEvent {
}
