/*
 * Either posts the event again at once when the SDK is already ready, or builds a config from the
 * stored app id, the app name, mediation on and the debug flag, then inits and starts the SDK.
 * Both start results post the same GromoreInitEvent, so the event carries no result. A listener
 * that needs to know whether the SDK works must ask TTAdSdk itself.
 */
package com.leon.core.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.leon.core.event.GromoreInitEvent;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that initialises the ad SDK (GroMore) with the app id that adConfig stored. It posts
 * GromoreInitEvent when the start ends, on failure too, so the splash chain never waits forever.
 */
public class GromoreUtils {

    private static GromoreUtils utils;
    private final String TAG = "gromore_utils";

    public static GromoreUtils getInstance() {
        if (utils == null) {
            synchronized (GromoreUtils.class) {
                utils = new GromoreUtils();
            }
        }
        return utils;
    }

    public void initGromore(Context context) {
        // A second call after a successful start only repeats the event.
        if (TTAdSdk.isSdkReady()) {
            EventBus.getDefault().post(new GromoreInitEvent());
            return;
        }
        // The app id comes from SPUtils at the time of the call, so it must be stored before this
        // runs.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(SPUtils.getInstance(context).getGromoreAppId())
                .appName(context.getString(R.string.app_name))
                .useMediation(true)
                .debug(AppConfig.isDebug())
                .build();
        // init takes the config. The start callback then reports the result asynchronously.
        TTAdSdk.init(context, config);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d(TAG, "init success");
                EventBus.getDefault().post(new GromoreInitEvent());
            }

            @Override
            public void fail(int code, String msg) {
                Log.e(TAG, "init fail " + code + " , " + msg);
                // Failure posts the same event as success, so the waiting chain goes on.
                EventBus.getDefault().post(new GromoreInitEvent());
            }
        });
    }
}
