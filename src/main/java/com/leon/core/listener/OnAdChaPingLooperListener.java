/*
 * Callbacks for an interval interstitial ad: one when it appears and one when it closes.
 */
package com.leon.core.listener;

/**
 * 间隔插屏广告展示与关闭
 */
public interface OnAdChaPingLooperListener {
    void onAdShow();

    void onAdClose();
}
