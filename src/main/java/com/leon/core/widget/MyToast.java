/*
 * Short toast helper that skips a null context or empty text and cannot be instantiated.
 */
package com.leon.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示
 */
public class MyToast {

    private MyToast() {
    }

    /**
     * Shows a short toast; a null context or an empty text shows nothing.
     */
    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The toast is made with the application context, not the context passed in.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
