/*
 * Each call destroys the previous reward ad, reports the request, and loads a reward video at
 * screen size. When the load succeeds it reports the load, keeps the ad, sets its listener and
 * shows it at once. Each load has its own verified flag, set by onRewardArrived. onAdClose passes
 * that flag to the listener and clears mAd only if it still holds this ad.
 */
package com.leon.core.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.leon.core.listener.OnIncentiveAdListener;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.ScreenUtils;
import com.leon.core.widget.MyToast;

/**
 * Singleton for the reward (incentive) ad. It shows the ad as soon as it is loaded and, when it
 * closes, tells the listener whether the reward was verified (the video played to its end). A failed
 * load says so and calls no listener.
 */
public class IncentiveAdUtils {

    private static IncentiveAdUtils utils;
    private final String TAG = "incentive_ad_utils";
    /**
     * The ad loaded or showing now. It is kept so the next call can destroy it.
     */
    private TTRewardVideoAd mAd;

    public static IncentiveAdUtils getInstance() {
        if (utils == null) {
            synchronized (IncentiveAdUtils.class) {
                utils = new IncentiveAdUtils();
            }
        }
        return utils;
    }

    public void incentiveAd(Activity activity, String spaceID, int type, OnIncentiveAdListener listener) {
        // Drops any previous ad before a new load, so only one reward ad is held.
        if (mAd != null) {
            mAd.getMediationManager().destroy();
            mAd = null;
        }
        // Reports go out in three steps: the request here, the load in adBackPost, and the show in
        // AdReport. A failed load sends only the first.
        HttpUtils.getInstance().adRequestPost(activity, spaceID, type);
        Log.d(TAG, "adId " + spaceID + " , spaceType " + type);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceID)
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .setImageAcceptedSize(ScreenUtils.getInstance().getScreenWidth(activity), ScreenUtils.getScreenRealHeight(activity))
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load fail " + code + " , " + message);
                // On a load error only a toast appears, and the listener is never called.
                MyToast.show(activity, "广告加载失败，请稍后再试");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // If the activity is finishing, the loaded ad is neither kept nor shown, and the
                // listener is never called.
                if (activity.isFinishing()) {
                    return;
                }
                HttpUtils.getInstance().adBackPost(activity, spaceID, type);
                mAd = ad;
                // A one-element array lets the anonymous listener change it. It is created fresh
                // for each load, so an earlier ad's reward cannot carry over.
                final boolean[] verified = {false};
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                        AdReport.show(activity, spaceID, type, ad.getMediationManager());
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        Log.d(TAG, "onRewardArrived " + isRewardValid);
                        // The last arrival wins, and without one the flag stays false. So closing
                        // early reports false.
                        verified[0] = isRewardValid;
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onAdClose verified " + verified[0]);
                        // Cleared only if still current, since a newer call may already have
                        // replaced mAd.
                        if (mAd == ad) {
                            mAd = null;
                        }
                        // listener must not be null, or this close throws.
                        listener.onIncentiveAdClose(verified[0]);
                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }
}
