/*
 * Single callback telling the caller that the exit ad has finished, for any reason.
 */
package com.leon.core.listener;

/**
 * 退出应用广告结束（关闭、加载或渲染失败）
 */
public interface OnAdKaiPingExitAppListener {
    void onAdClose();
}
