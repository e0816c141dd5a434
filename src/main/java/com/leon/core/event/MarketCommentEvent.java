package com.leon.core.event;

/**
 * 轮询到时，打开好评去广告页面
 */
public class MarketCommentEvent {
}
