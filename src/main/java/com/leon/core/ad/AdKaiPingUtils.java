/*
 * Shows a full-screen splash ad inside a caller's FrameLayout and tells the caller when the splash
 * flow is over by posting a SplashAdEvent on EventBus. showAd reports the request, builds the slot
 * and both listeners, and starts the load. On render success the view is attached through a
 * retrying main-thread check, and a 2000 ms timer starts. Load failure, render failure, close, and
 * the timer firing with no show each post the event. A show cancels the timer and reports eCPM
 * data. The single instance shares the last ad, the current ids and the shown flag between showAd
 * and every callback.
 */
package com.leon.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.leon.core.event.SplashAdEvent;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.ScreenUtils;
import com.leon.core.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class AdKaiPingUtils {

    /**
     * Created lazily by getInstance, so every caller works on the same fields.
     */
    private static AdKaiPingUtils utils;
    /**
     * Holds the ad from the most recent render success so that onDestory can destroy its mediation
     * manager. It stays null until a render succeeds.
     */
    private CSJSplashAd mCsjSplashAd;
    private final String TAG = "ad_kai_ping_utils";
    /**
     * showAd sets these ids, and the callbacks read them when they run. Reports from a pending ad
     * therefore carry whatever ids the latest showAd stored.
     */
    private String adId;
    private int spaceType;
    /**
     * Reset to false by each showAd and set to true only in onSplashAdShow. The timeout runnable
     * reads it to decide whether the splash reached the screen.
     */
    private boolean hasSplashShown;
    /**
     * Bound to the main looper, so the timeout and the attach retries run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    // 渲染成功后若开屏未展示，超时回退
    private final Runnable renderTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts the event only if no show arrived within 2000 ms of render success. A show,
            // load failure, render failure, close, a new showAd or onDestory each remove the
            // runnable first.
            if (!hasSplashShown) {
                Log.e(TAG, "render success but splash did not show, fallback");
                EventBus.getDefault().post(new SplashAdEvent());
            }
        }
    };

    public static AdKaiPingUtils getInstance() {
        if (utils == null) {
            synchronized (AdKaiPingUtils.class) {
                utils = new AdKaiPingUtils();
            }
        }
        return utils;
    }

    public void onDestory() {
        mainHandler.removeCallbacks(renderTimeoutRunnable);
        if (mCsjSplashAd != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
    }

    public void showAd(Context context, String spaceID, int type, FrameLayout container) {

        // Clearing the flag and any pending timer first stops a timer from an earlier splash from
        // ending this one.
        hasSplashShown = false;
        mainHandler.removeCallbacks(renderTimeoutRunnable);

        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setSplashPreLoad(true)
                .build();

        adId = spaceID;
        spaceType = type;
        // 请求
        HttpUtils.getInstance().adRequestPost(context, adId, spaceType);

        Log.d(TAG, "adId " + adId + " , spaceType " + spaceType);

        // 创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setMediationAdSlot(mediationAdSlot)
                .setImageAcceptedSize(ScreenUtils.getInstance().getScreenWidth(context), ScreenUtils.getScreenRealHeight(context))
                .build();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        // The listeners must exist before the load, because the load listener field is passed
        // directly. The interaction listener must also exist, because render success hands it to
        // the ad.
        initListeners(container);
        adNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
    }

    private void initListeners(FrameLayout container) {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

                // Render success is reported before the view is attached, so the report is sent
                // even if attaching has to wait out its retries.
                HttpUtils.getInstance().adBackPost(container.getContext(), adId, spaceType);

                Log.d(TAG, "onSplashRenderSuccess");
                mCsjSplashAd = csjSplashAd;
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View splashView = csjSplashAd.getSplashView();

                attachSplashView(container, splashView);
                // The timer starts now, while the attach check runs later through post. Its
                // retries can take about 1200 ms (10 waits of 120 ms) of the 2000 ms window.
                mainHandler.postDelayed(renderTimeoutRunnable, 2000);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                mainHandler.removeCallbacks(renderTimeoutRunnable);
                Log.e(TAG, "onSplashLoadFail " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                EventBus.getDefault().post(new SplashAdEvent());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                mainHandler.removeCallbacks(renderTimeoutRunnable);
                Log.e(TAG, "onSplashRenderFail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
                EventBus.getDefault().post(new SplashAdEvent());
            }
        };

        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                // Marking the splash as shown and cancelling the timer stops the fallback from
                // ending the flow while the ad is on screen.
                hasSplashShown = true;
                mainHandler.removeCallbacks(renderTimeoutRunnable);
                Log.d(TAG, "onSplashAdShow");

                MediationBaseManager manager = csjSplashAd.getMediationManager();
                MediationAdEcpmInfo bestEcpm;
                // The defaults "" and 0 are sent when the manager or its show eCPM is null.
                String slotId = "";
                int reqBiddingType = 0;
                String ecpm = "";

                if (manager != null && (bestEcpm = manager.getShowEcpm()) != null) {
                    slotId = bestEcpm.getSlotId();
                    reqBiddingType = bestEcpm.getReqBiddingType();
                    ecpm = bestEcpm.getEcpm();
                }
                HttpUtils.getInstance().adShowPost(container.getContext(), adId, spaceType, slotId, reqBiddingType, ecpm);

            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "onSplashAdClick");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // Any closeType ends the flow: a pending timer is cancelled and the event tells
                // the caller to continue.
                mainHandler.removeCallbacks(renderTimeoutRunnable);
                Log.d(TAG, "onSplashAdClose");
                EventBus.getDefault().post(new SplashAdEvent());
            }
        };
    }

    private void attachSplashView(FrameLayout container, View splashView) {
        attachSplashView(container, splashView, 0);
    }

    // 容器未就绪（未附着、无尺寸或无焦点）时最多重试10次
    private void attachSplashView(FrameLayout container, View splashView, int retry) {
        container.post(() -> {
            boolean attached = container.isAttachedToWindow();
            boolean hasSize = container.getWidth() > 0 && container.getHeight() > 0;
            Activity activity = container.getContext() instanceof Activity ? (Activity) container.getContext() : null;
            // A context that is not an Activity counts as focused, so only attachment and size
            // decide whether to wait.
            boolean hasFocus = activity == null || activity.hasWindowFocus();

            if (!attached || !hasSize || !hasFocus) {
                // Checks with retry 0 through 9 can wait. After ten waits, the call with retry 10
                // attaches even if the container is still not ready.
                if (retry < 10) {
                    Log.d(TAG, "attachSplashView wait retry=" + retry
                            + " attached=" + attached
                            + " width=" + container.getWidth()
                            + " height=" + container.getHeight()
                            + " focus=" + hasFocus);
                    mainHandler.postDelayed(() -> attachSplashView(container, splashView, retry + 1), 120);
                    return;
                }
            }

            Log.d(TAG, "attachSplashView width " + container.getWidth() + " , height " + container.getHeight()
                    + " , focus " + hasFocus);
            // The view is detached from any old parent first, because addView rejects a child that
            // still has a parent.
            UIUtils.removeFromParent(splashView);
            // The container is made visible, raised and emptied, so the splash fills it at
            // MATCH_PARENT over whatever was there before.
            container.setVisibility(View.VISIBLE);
            container.bringToFront();
            container.removeAllViews();
            container.addView(splashView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            splashView.setVisibility(View.VISIBLE);
            splashView.bringToFront();
            splashView.requestLayout();
            container.requestLayout();
            container.invalidate();
        });
    }

}
