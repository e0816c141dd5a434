package com.leon.core.event;

/**
 * PDF 阅读间隔到时，展示插屏广告
 */
public class PdfIntervalAdEvent {
}
