/*
 * Mutable settings shared by a WheelView and its adapter. Each setter returns the same object so
 * calls can be chained. The wheel reads the values while measuring and drawing, and the adapter
 * reads them when creating and binding rows. Defaults give a five-item, 600 px wheel with black
 * focus and grey text.
 */
package com.obrivio.wheelview.adapter;

import android.graphics.Color;

/**
 * Look of a wheel: item height (px), text size (sp) and colours, the colour of the centred item
 * and its lines, and how many items show at once.
 */
public class WheelViewConfig {

    /**
     * In pixels, used directly as row height, so it is not scaled for screen density.
     */
    private int itemHeight = 120;
    private int focusColor = Color.BLACK;
    private float centerLineWidth = 1f;
    /**
     * 1 makes the centre lines span the full width.
     */
    private float linePercentage = 1f;
    private int textColor = Color.GRAY;
    /**
     * In sp, applied with COMPLEX_UNIT_SP to each item's TextView.
     */
    private float textSize = 16;
    private boolean showPaddingView = true;
    /**
     * Also sets the padding: pageCount / 2 is integer division, so 5 gives 2 item heights above
     * and below the centred item.
     */
    private int pageCount = 5;

    public WheelViewConfig setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public WheelViewConfig setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    /**
     * Width of the two lines around the centred item, in dp.
     */
    public WheelViewConfig setCenterLineWidth(float centerLineWidth) {
        this.centerLineWidth = centerLineWidth;
        return this;
    }

    /**
     * Share of the wheel's width the centre lines take, 0 to 1.
     */
    public WheelViewConfig setLinePercentage(float linePercentage) {
        this.linePercentage = linePercentage;
        return this;
    }

    public WheelViewConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public WheelViewConfig setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * With padding, the first and last items can be scrolled to the centre.
     */
    public WheelViewConfig setShowPaddingView(boolean showPaddingView) {
        this.showPaddingView = showPaddingView;
        return this;
    }

    /**
     * Number of items shown at once; odd, so one sits in the centre.
     */
    public WheelViewConfig setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getFocusColor() {
        return focusColor;
    }

    public float getCenterLineWidth() {
        return centerLineWidth;
    }

    public float getLinePercentage() {
        return linePercentage;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isShowPaddingView() {
        return showPaddingView;
    }

    public int getPageCount() {
        return pageCount;
    }
}
