/*
 * show first destroys the previous ad, stores the new end action and clears ended, reports the
 * request, then loads a splash ad at screen size. On render success, unless the show has ended, it
 * reports the load, keeps the ad, listens for show and close, and puts the ad view alone into the
 * container on top. Load fail, render fail and close all go through end, which the ended flag
 * limits to one run.
 */
package com.leon.core.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.ScreenUtils;
import com.leon.core.utils.UIUtils;

/**
 * Loads one splash-type ad into a container and reports it like AdKaiPingUtils; the second splash,
 * the exit ad and the ad screens use it. The end action runs
 * once, on whichever path ends the ad: load fail, render fail or close.
 */
public class SplashAdLoader {

    private final String TAG;
    /**
     * The rendered ad, kept only so destroy can release it.
     */
    private CSJSplashAd mCsjSplashAd;
    /**
     * The end action of the current show, replaced by each show.
     */
    private Runnable onEnd;
    /**
     * True once the show ended or was dropped. It stops the end action from running twice and
     * makes a late render be ignored.
     */
    private boolean ended;

    public SplashAdLoader(String tag) {
        TAG = tag;
    }

    public void show(Context context, String adId, int spaceType, FrameLayout container, Runnable onEnd) {
        // The previous ad is dropped without its end action, which the new onEnd then replaces.
        destroy();
        this.onEnd = onEnd;
        ended = false;

        HttpUtils.getInstance().adRequestPost(context, adId, spaceType);
        Log.d(TAG, "adId " + adId + " , spaceType " + spaceType);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setMediationAdSlot(new MediationAdSlot.Builder().setSplashPreLoad(true).build())
                .setImageAcceptedSize(ScreenUtils.getInstance().getScreenWidth(context), ScreenUtils.getScreenRealHeight(context))
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Nothing happens on load success, because the ad is placed only when it has
                // rendered.
                Log.d(TAG, "onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.e(TAG, "onSplashLoadFail " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                end();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // Ended or dropped before the render, so the ad is not placed or reported.
                if (ended) {
                    return;
                }
                HttpUtils.getInstance().adBackPost(context, adId, spaceType);
                mCsjSplashAd = csjSplashAd;
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d(TAG, "onSplashAdShow");
                        AdReport.show(context, adId, spaceType, ad.getMediationManager());
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d(TAG, "onSplashAdClick");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        Log.d(TAG, "onSplashAdClose " + closeType);
                        end();
                    }
                });
                View splashView = csjSplashAd.getSplashView();
                // A View can have only one parent, so it is detached first; adding a view that
                // still has a parent throws IllegalStateException.
                UIUtils.removeFromParent(splashView);
                // Cleared so the container holds only this ad's view.
                container.removeAllViews();
                container.addView(splashView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                container.setVisibility(View.VISIBLE);
                // Made visible and raised above its siblings, so the ad covers the rest of the
                // screen.
                container.bringToFront();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.e(TAG, "onSplashRenderFail " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                end();
            }
        }, 3500);
    }

    private void end() {
        // A second path is ignored. For example, a render fail followed by a close runs the end
        // action once.
        if (ended) {
            return;
        }
        ended = true;
        if (onEnd != null) {
            onEnd.run();
        }
    }

    /**
     * Drops the current ad without running the end action.
     */
    public void destroy() {
        // Marking ended, and not clearing onEnd, is enough: end() returns early and a late render
        // is skipped until the next show resets the flag.
        ended = true;
        if (mCsjSplashAd != null) {
            mCsjSplashAd.getMediationManager().destroy();
            mCsjSplashAd = null;
        }
    }
}
