package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * Stand-in for the ad SDK's full-screen (interstitial) ad (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd):
 * shown, the placeholder covers the activity until its close control is tapped; destroy takes it away.
 */
public class TTFullScreenVideoAd {

    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;
    private View overlay;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClose();
    }

    TTFullScreenVideoAd(String codeId) {
        mediationManager = new MediationBaseManager(codeId) {
            @Override
            public void destroy() {
                super.destroy();
                PlaceholderAd.remove(overlay);
                overlay = null;
            }
        };
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (!mediationManager.isReady()) {
            return;
        }
        View view = PlaceholderAd.build(activity, PlaceholderAd.COLOR_INTERSTITIAL, v -> close());
        // Covers the given activity's content view, while the real SDK plays the ad in an activity
        // of its own.
        if (!PlaceholderAd.cover(activity, view)) {
            return;
        }
        overlay = view;
        mediationManager.markShown();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void close() {
        if (overlay == null) {
            return;
        }
        PlaceholderAd.remove(overlay);
        overlay = null;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
