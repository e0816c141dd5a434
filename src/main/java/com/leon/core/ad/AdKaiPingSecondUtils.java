/*
 * Holds one SplashAdLoader and the last listener given. showAd captures that listener when called
 * and passes the loader an end action that calls its onAdClose, which the loader runs at most once
 * per show.
 */
package com.leon.core.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.leon.core.listener.OnAdKaiPingSecondListener;

/**
 * Singleton for the second splash ad of the start screen. It loads into the caller's container and
 * calls the listener once when the ad ends, also when it fails, so the start always goes on.
 */
public class AdKaiPingSecondUtils {

    private static AdKaiPingSecondUtils utils;
    /**
     * A new showAd destroys the previous ad without running its end action, so the earlier
     * listener is then never called.
     */
    private final SplashAdLoader loader = new SplashAdLoader("ad_kai_ping_second_utils");
    private OnAdKaiPingSecondListener listener;

    /**
     * The listener given last is the one called.
     */
    public static AdKaiPingSecondUtils getInstance(OnAdKaiPingSecondListener listener) {
        if (utils == null) {
            synchronized (AdKaiPingSecondUtils.class) {
                utils = new AdKaiPingSecondUtils();
            }
        }
        utils.listener = listener;
        return utils;
    }

    public void showAd(Context context, String spaceID, int type, FrameLayout container) {
        // Captured here, so a later getInstance with another listener cannot take over this ad's
        // end.
        final OnAdKaiPingSecondListener current = listener;
        loader.show(context, spaceID, type, container, () -> {
            // With a null listener the ad still shows, and its end does nothing.
            if (current != null) {
                current.onAdClose();
            }
        });
    }
}
