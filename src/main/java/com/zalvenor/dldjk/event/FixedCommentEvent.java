package com.zalvenor.dldjk.event;

/**
 * 固定位好评成功：首页隐藏广告布局和悬浮菜单
 */
public class FixedCommentEvent {
}
