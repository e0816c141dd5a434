package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager): makes ad loaders.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
