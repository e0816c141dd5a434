package com.leon.core.event;

/**
 * 答题间隔到时，展示插屏广告
 */
public class ExamIntervalAdEvent {
}
