/*
 * Dialog base that shows its content across the full screen width, pinned to the top of the
 * window. The dialog style is applied, along with a top animation and a transparent background.
 * onCreate sets the content view from getViewId, then applies these window parameters, and only
 * then calls the init hook. Subclasses can therefore look up their views in init.
 */
package com.leon.core.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalvenor.dldjk.R;

public class BaseTopDialog extends Dialog {
    public BaseTopDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass must override getViewId, because the content view comes from it before init
        // runs.
        setContentView(getViewId());
        initParams();
        init();
    }

    protected int getViewId() {
        return 0;
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only the width is forced to the display width; the height stays as the dialog style and
        // layout give it.
        layoutParams.width = getScreenWidth();//宽设置成屏幕的宽
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.TOP);//顶部显示
        getWindow().setWindowAnimations(R.style.TopDialogAnimation); // 添加动画
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the default display, read through the WindowManager service.
        return windowManager.getDefaultDisplay().getWidth();
    }
    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    protected void init() {

    }
}
