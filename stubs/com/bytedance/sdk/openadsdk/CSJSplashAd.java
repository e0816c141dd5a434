package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * Stand-in for the ad SDK's splash ad (com.bytedance.sdk.openadsdk.CSJSplashAd): a placeholder view that
 * reports its show when it is attached, and closes by its close control or by itself after a few seconds.
 */
public class CSJSplashAd {

    public static final int CLOSE_TYPE_CLICK_SKIP = 1;
    public static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    /** How long the placeholder stays before it closes itself. */
    public static final long SHOW_MILLIS = 5000;

    private final View splashView;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;
    private boolean closed;
    private final Runnable autoClose = () -> close(CLOSE_TYPE_COUNT_DOWN_OVER);

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd csjSplashAd);

        void onSplashAdClick(CSJSplashAd csjSplashAd);

        void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType);
    }

    CSJSplashAd(Context context, String codeId) {
        mediationManager = new MediationBaseManager(codeId) {
            @Override
            public void destroy() {
                super.destroy();
                closed = true;
                PlaceholderAd.cancel(autoClose);
            }
        };
        splashView = PlaceholderAd.build(context, PlaceholderAd.COLOR_SPLASH, v -> close(CLOSE_TYPE_CLICK_SKIP));
        splashView.setOnClickListener(v -> {
            if (listener != null && !closed) {
                listener.onSplashAdClick(this);
            }
        });
        PlaceholderAd.onFirstAttach(splashView, () -> {
            if (closed) {
                return;
            }
            mediationManager.markShown();
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
            // The placeholder closes SHOW_MILLIS after its first attach and shows no countdown,
            // while the real splash shows its own skip countdown.
            PlaceholderAd.postDelayed(autoClose, SHOW_MILLIS);
        });
    }

    private void close(int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        PlaceholderAd.cancel(autoClose);
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
