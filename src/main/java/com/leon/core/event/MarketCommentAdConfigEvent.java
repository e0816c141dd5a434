package com.leon.core.event;

/**
 * Posted by HttpUtils.adConfig when the ad config came back while MarketCommentActivity was showing.
 */
public class MarketCommentAdConfigEvent {
}
