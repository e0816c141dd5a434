/*
 * Each show first destroys the previous ad, which bumps loadNumber, and remembers the new number.
 * The load answer is used only while that number is still current and the activity is not
 * finishing; otherwise the new ad is destroyed. A used ad is reported, kept in mAd and shown at
 * once, and its show and close run the optional actions. A failed load runs neither.
 */
package com.leon.core.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.ScreenUtils;

/**
 * Loads one interstitial (full-screen) ad and shows it over the activity as soon as it is loaded,
 * reporting it like AdKaiPingUtils. destroy() takes it away and drops a load still under way.
 */
class InterstitialAdLoader {

    private final String TAG;
    /**
     * The ad loaded and showing. It is null before a load, after close and after destroy.
     */
    private TTFullScreenVideoAd mAd;
    // Each load gets a number; an answer for an older load (destroyed since) is dropped.
    private int loadNumber;

    InterstitialAdLoader(String tag) {
        TAG = tag;
    }

    void show(Activity activity, String adId, int spaceType, Runnable onShow, Runnable onClose) {
        // destroy bumps loadNumber before it is read. For example, loadNumber 3 becomes 4, and
        // this load keeps 4. A later destroy makes it 5, so this load's answer, still carrying 4,
        // is dropped.
        destroy();
        final int number = loadNumber;

        HttpUtils.getInstance().adRequestPost(activity, adId, spaceType);
        Log.d(TAG, "adId " + adId + " , spaceType " + spaceType);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .setImageAcceptedSize(ScreenUtils.getInstance().getScreenWidth(activity), ScreenUtils.getScreenRealHeight(activity))
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // No close action runs on a load failure, so callers waiting for onClose are not
                // called.
                Log.e(TAG, "load fail " + code + " , " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A stale or unwanted answer is destroyed, not kept, so no ad is held for it.
                if (number != loadNumber || activity.isFinishing()) {
                    ad.getMediationManager().destroy();
                    return;
                }
                HttpUtils.getInstance().adBackPost(activity, adId, spaceType);
                mAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                        AdReport.show(activity, adId, spaceType, ad.getMediationManager());
                        if (onShow != null) {
                            onShow.run();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onAdClose");
                        // Cleared only if no newer show has replaced mAd since.
                        if (mAd == ad) {
                            mAd = null;
                        }
                        if (onClose != null) {
                            onClose.run();
                        }
                    }
                });
                // Shown as soon as it is loaded, with no wait for a later call.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    void destroy() {
        // Bumped even when no ad is held, so a load still under way is dropped too.
        loadNumber++;
        if (mAd != null) {
            mAd.getMediationManager().destroy();
            mAd = null;
        }
    }
}
