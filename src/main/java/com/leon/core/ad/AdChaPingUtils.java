/*
 * Keeps one InterstitialAdLoader for all callers. showAD starts a load that shows as soon as it
 * arrives, and destoryAd removes the current ad and makes a pending load discard its answer.
 */
package com.leon.core.ad;

import android.app.Activity;

/**
 * Singleton for the interstitial of the main screen (home and background). The callers decide
 * whether it may show; destoryAd takes a shown or loading one away.
 */
public class AdChaPingUtils {

    private static AdChaPingUtils utils;
    private final InterstitialAdLoader loader = new InterstitialAdLoader("ad_cha_ping_utils");

    public static AdChaPingUtils getInstance() {
        if (utils == null) {
            synchronized (AdChaPingUtils.class) {
                utils = new AdChaPingUtils();
            }
        }
        return utils;
    }

    public void showAD(Activity activity, String spaceID, int type) {
        // No show or close actions are passed, so callers learn nothing of the ad's outcome.
        loader.show(activity, spaceID, type, null, null);
    }

    public void destoryAd() {
        loader.destroy();
    }
}
