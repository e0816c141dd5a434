/*
 * Describes how ToastUtils draws a toast: the view that holds the text, plus its gravity and
 * vertical offset.
 */
package com.base.toast.config;

import android.content.Context;
import android.widget.TextView;

/**
 * Toast 样式
 */
public interface IToastStyle {

    /**
     * 创建显示文字的 View
     */
    TextView createView(Context context);

    int getGravity();

    int getYOffset();
}
