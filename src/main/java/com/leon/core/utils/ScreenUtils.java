/*
 * Gives screen sizes in pixels and converts dp to px from the display metrics of the given
 * context. Only getScreenWidth goes through the lazily created singleton; the other two methods
 * are static.
 */
package com.leon.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    private static volatile ScreenUtils sInstance;

    protected ScreenUtils() {
    }

    public static ScreenUtils getInstance() {
        if (sInstance == null) {
            synchronized (ScreenUtils.class) {
                if (sInstance == null) {
                    sInstance = new ScreenUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 屏幕宽度（px）
     */
    public int getScreenWidth(Context context) {
        // widthPixels follows the current orientation and leaves out nothing the app's display
        // metrics exclude.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕真实高度（px），包括状态栏和导航栏
     */
    public static int getScreenRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            // Without a WindowManager this falls back to the app's display height, which may leave
            // out the system bars.
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
