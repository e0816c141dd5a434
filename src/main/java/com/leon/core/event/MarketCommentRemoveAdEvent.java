package com.leon.core.event;

/**
 * 好评去广告成功且广告配置已刷新，关闭好评页面
 */
public class MarketCommentRemoveAdEvent {
}
