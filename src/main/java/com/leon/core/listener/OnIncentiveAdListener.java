/*
 * Single callback reporting that a reward ad closed and whether the reward was earned.
 */
package com.leon.core.listener;

/**
 * 激励广告关闭，isVerify 表示是否看完并获得奖励
 */
public interface OnIncentiveAdListener {
    void onIncentiveAdClose(boolean isVerify);
}
