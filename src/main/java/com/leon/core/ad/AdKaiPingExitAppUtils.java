/*
 * Holds one SplashAdLoader and the most recently given listener. showAd captures that listener at
 * call time and gives the loader an end action that calls its onAdClose. The loader runs that
 * action at most once per show.
 */
package com.leon.core.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.leon.core.listener.OnAdKaiPingExitAppListener;

/**
 * Singleton for the ad shown when the user leaves the app from the main screen. It loads a
 * splash-type ad into the caller's container and calls the listener once when the ad ends, also when
 * it fails, so leaving never gets stuck.
 */
public class AdKaiPingExitAppUtils {

    private static AdKaiPingExitAppUtils utils;
    /**
     * A new showAd destroys the previous ad first, and destroy suppresses its end action, so the
     * earlier listener is then never called.
     */
    private final SplashAdLoader loader = new SplashAdLoader("ad_kai_ping_exit_app_utils");
    private OnAdKaiPingExitAppListener listener;

    /**
     * The listener given last is the one called.
     */
    public static AdKaiPingExitAppUtils getInstance(OnAdKaiPingExitAppListener listener) {
        if (utils == null) {
            synchronized (AdKaiPingExitAppUtils.class) {
                utils = new AdKaiPingExitAppUtils();
            }
        }
        utils.listener = listener;
        return utils;
    }

    public void showAd(Context context, String spaceID, int type, FrameLayout container) {
        // Captured now, so a later getInstance with another listener does not redirect the end of
        // this ad.
        final OnAdKaiPingExitAppListener current = listener;
        loader.show(context, spaceID, type, container, () -> {
            // With a null listener the ad still shows, and its end does nothing.
            if (current != null) {
                current.onAdClose();
            }
        });
    }
}
