package com.leon.core.event;

/**
 * 广告 SDK 初始化结束（成功或失败都发送，启动流程不会卡住）
 */
public class GromoreInitEvent {
}
