/*
 * Shows toast messages from any thread in the style set once by init(). Each show call moves to
 * the main thread when needed, and showNow cancels the previous toast before showing the new one,
 * so only the latest message stays on screen. sToast is only read and written on the main thread.
 */
package com.base.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.base.toast.config.IToastStyle;

/**
 * Toast 工具类：任意线程可调用，在主线程显示，新的 Toast 替换旧的
 */
public final class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    private static IToastStyle sStyle;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    public static void show(int id) {
        checkInit();
        CharSequence text;
        try {
            // An id that is not a string resource is shown as its number instead of failing.
            text = sApplication.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        show(text);
    }

    public static void show(CharSequence text) {
        checkInit();
        // Null and empty text are ignored, so no blank toast is shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN_HANDLER.post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        // 文字较长时显示久一些
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(sApplication, text, duration);
        if (sStyle != null) {
            // With a style, its TextView replaces the system toast view and its gravity and
            // y-offset apply; without one the default toast is used.
            TextView view = sStyle.createView(sApplication);
            view.setText(text);
            toast.setView(view);
            toast.setGravity(sStyle.getGravity(), 0, sStyle.getYOffset());
        }
        toast.show();
        sToast = toast;
    }

    private static void checkInit() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils 未初始化，请先调用 ToastUtils.init");
        }
    }
}
