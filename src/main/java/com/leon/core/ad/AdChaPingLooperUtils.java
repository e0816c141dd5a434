/*
 * Shares one InterstitialAdLoader among all callers. showAD returns quietly while a comment was
 * made, ad-free time runs or the shield closed ads. Otherwise it passes the listener's onAdShow
 * and onAdClose to the loader as its show and close actions. A failed load runs neither.
 */
package com.leon.core.ad;

import android.app.Activity;
import android.util.Log;

import com.leon.core.listener.OnAdChaPingLooperListener;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;

/**
 * Singleton for the interstitial that the exam and PDF screens ask for at intervals. Their timers
 * check the switch and the comment; this also keeps the ad away during ad-free time and once the
 * shield closed ads, and then calls no listener, so the timer simply goes on.
 */
public class AdChaPingLooperUtils {

    private static AdChaPingLooperUtils utils;
    /**
     * Only one loader, so a new showAD drops the previous ad or a load still under way.
     */
    private final InterstitialAdLoader loader = new InterstitialAdLoader("ad_cha_ping_looper_utils");

    public static AdChaPingLooperUtils getInstance() {
        if (utils == null) {
            synchronized (AdChaPingLooperUtils.class) {
                utils = new AdChaPingLooperUtils();
            }
        }
        return utils;
    }

    public void showAD(Activity activity, String spaceID, int type, OnAdChaPingLooperListener listener) {
        if (SPUtils.getInstance(activity).getMarketCommented() || AppApplication.getInstance().getFreeAdTime()
                || ShieldUtils.getInstance().getShieldCloseAd()) {
            Log.d("ad_cha_ping_looper_utils", "ads are off, skip");
            return;
        }
        // listener must not be null, because the method references are bound here and not when the
        // ad shows.
        loader.show(activity, spaceID, type, listener::onAdShow, listener::onAdClose);
    }
}
