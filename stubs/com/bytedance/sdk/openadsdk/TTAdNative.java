package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's loader (com.bytedance.sdk.openadsdk.TTAdNative). Each load answers on the
 * main thread: a code id gets a placeholder ad, an empty one gets no fill.
 */
public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd csjSplashAd);

        void onSplashLoadFail(CSJAdError csjAdError);

        void onSplashRenderSuccess(CSJSplashAd csjSplashAd);

        void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    /**
     * The timeout is not needed: the placeholder always answers at once.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.noFill(adSlot)) {
                listener.onSplashLoadFail(new CSJAdError(PlaceholderAd.ERROR_NO_FILL, PlaceholderAd.MSG_NO_FILL));
                return;
            }
            // Every request with a code id is filled without any network call; the real loader can
            // also fail with other errors.
            CSJSplashAd ad = new CSJSplashAd(context, adSlot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            // Load and render success come back to back in one posted task, so render never fails
            // here, unlike the real SDK.
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.noFill(adSlot)) {
                listener.onError(PlaceholderAd.ERROR_NO_FILL, PlaceholderAd.MSG_NO_FILL);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            // Exactly max(1, adCount) ads, so a count of 0 or less still gives one; the real SDK
            // may return fewer than asked.
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new TTFeedAd(context, adSlot.getCodeId()));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.noFill(adSlot)) {
                listener.onError(PlaceholderAd.ERROR_NO_FILL, PlaceholderAd.MSG_NO_FILL);
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(adSlot.getCodeId()));
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.noFill(adSlot)) {
                listener.onError(PlaceholderAd.ERROR_NO_FILL, PlaceholderAd.MSG_NO_FILL);
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot.getCodeId()));
            }
        });
    }
}
