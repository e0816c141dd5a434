package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk). The ad network is not
 * rebuilt: init and start always succeed, and the ad manager hands out loaders of plain placeholder ads.
 */
public class TTAdSdk {

    private static TTAdConfig sConfig;
    private static boolean sStarted;
    private static final TTAdManager sManager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        // Only the config is kept; the context is ignored, while the real init prepares the SDK
        // with it.
        sConfig = config;
    }

    /**
     * Calls back on the main thread, as the SDK does; fails only when init was never called.
     */
    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sConfig == null) {
                callback.fail(4000, "TTAdSdk.init 未调用");
            } else {
                sStarted = true;
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return sStarted;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
