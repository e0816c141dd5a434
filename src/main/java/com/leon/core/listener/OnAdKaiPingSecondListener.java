/*
 * Single callback telling the caller that the second splash ad has finished.
 */
package com.leon.core.listener;

/**
 * 二次开屏广告结束（关闭、加载或渲染失败）
 */
public interface OnAdKaiPingSecondListener {
    void onAdClose();
}
