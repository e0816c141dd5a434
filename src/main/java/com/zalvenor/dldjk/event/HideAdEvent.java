package com.zalvenor.dldjk.event;

/**
 * 全局通知：用户已领取去广告，各页面隐藏广告
 */
public class HideAdEvent {
}
