/*
 * Adds getContext, which returns the activity itself, and a helper that switches the status bar
 * font color. Layout, status bar setup and everything else come from the base class.
 */
package com.leon.core.base;

import android.content.Context;

/**
 * 普通页面的基类：内容布局、状态栏和屏蔽事件都来自 {@link BaseFragmentActivity}。
 */
public class BaseActivity extends BaseFragmentActivity {

    public Context getContext() {
        return this;
    }

    /**
     * 状态栏文字颜色：true 黑色（浅色背景），false 白色（深色背景）
     */
    protected void setStatusTextColorBlack(boolean isBlack) {
        // Builds on the status bar config of the base class; init applies the change at once.
        getStatusBarConfig().statusBarDarkFont(isBlack).init();
    }
}
