package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

/**
 * Stand-in for the ad SDK's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd): render() makes the
 * placeholder view, which reports its show when attached; its close control is the dislike.
 */
public class TTFeedAd extends TTNativeAd {

    private MediationExpressRenderListener expressRenderListener;
    private View adView;

    TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.expressRenderListener = listener;
    }

    public void render() {
        if (adView == null) {
            adView = PlaceholderAd.build(context, PlaceholderAd.COLOR_FEED, v -> dislike());
            adView.setOnClickListener(v -> {
                if (expressRenderListener != null) {
                    expressRenderListener.onAdClick();
                }
            });
            PlaceholderAd.onFirstAttach(adView, () -> {
                mediationManager.markShown();
                if (expressRenderListener != null) {
                    expressRenderListener.onAdShow();
                }
            });
        }
        View view = adView;
        PlaceholderAd.post(() -> {
            if (expressRenderListener != null) {
                // Width and height are the view's current size, 0 until it is laid out; the real
                // SDK reports the rendered ad size.
                expressRenderListener.onRenderSuccess(view, view.getWidth(), view.getHeight(), true);
            }
        });
    }

    public View getAdView() {
        return adView;
    }
}
