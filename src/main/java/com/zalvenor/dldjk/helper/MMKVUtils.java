/*
 * Process-wide key-value reader backed by the private SharedPreferences file "mmkv_default". init
 * must run before getString, which otherwise throws IllegalStateException. getString returns
 * defValue for a missing key, and calling init again reopens the same file.
 */
package com.zalvenor.dldjk.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储（存于 SharedPreferences）
 */
public final class MMKVUtils {

    private static final MMKVUtils INSTANCE = new MMKVUtils();
    private SharedPreferences mSp;

    private MMKVUtils() {
    }

    public static MMKVUtils get() {
        return INSTANCE;
    }

    public void init(Application application) {
        mSp = application.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        if (mSp == null) {
            throw new IllegalStateException("MMKVUtils 未初始化，请先调用 init");
        }
        return mSp.getString(key, defValue);
    }
}
