// Stand-in for the Umeng analytics SDK's com.umeng.commonsdk.UMConfigure (analytics service, not served here).
// It only notes the app key and channel it was given and logs them when logging is on.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        if (logEnabled) {
            Log.d(TAG, "preInit appKey=" + key + " channel=" + channelName);
        }
    }

    /**
     * Only records the key and channel and logs them; the context and pushSecret are ignored, and
     * no analytics session starts as the real Umeng SDK does.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
        if (logEnabled) {
            Log.d(TAG, "init appKey=" + key + " channel=" + channelName + " deviceType=" + deviceType);
        }
    }
}
