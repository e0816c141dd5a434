/*
 * Reads values from a private preferences file it shares with the rest of the app, with each
 * getInstance call wrapping the application context's preferences in a new object.
 */
package com.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基础模块的本地存储，与应用共用 "dldjk_sp"（appInterface 的回答写在那里）
 */
public class BaseSPUtils {

    private final SharedPreferences mSp;

    private BaseSPUtils(Context context) {
        // The application context is used, so holding the wrapper never keeps an activity alive.
        mSp = context.getApplicationContext().getSharedPreferences("dldjk_sp", Context.MODE_PRIVATE);
    }

    public static BaseSPUtils getInstance(Context context) {
        // SharedPreferences are cached by the context, so a light wrapper each call is enough
        return new BaseSPUtils(context);
    }

    /**
     * 后台下发的应用代码（appInterface 存入 "AppCode"），没有时为空
     */
    public String getAppCode() {
        return mSp.getString("AppCode", "");
    }
}
