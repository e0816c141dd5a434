/*
 * Default methods that let a page switch its StatusLayout between content and an error hint with a
 * retry callback. The page only has to provide the layout, and a null layout makes both calls do
 * nothing.
 */
package com.zalvenor.dldjk.action;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.widget.StatusLayout;

/**
 * 页面状态：显示错误页（可重试）或内容
 */
public interface StatusAction {

    /**
     * 页面的状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示内容，收起状态页
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // Nothing is done if the status layout is already hidden.
        if (layout == null || !layout.isShow()) {
            return;
        }
        layout.hide();
    }

    /**
     * 显示网络错误页，点重试时回调 listener
     */
    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        // Each call sets the network-error hint again and replaces the retry listener, so the most
        // recent listener is the one called.
        layout.show();
        layout.setHint(layout.getContext().getString(R.string.common_network_error));
        layout.setOnRetryListener(listener);
    }
}
