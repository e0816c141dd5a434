/*
 * Loads a single feed ad for a space id and places it in a caller's FrameLayout, reporting the
 * request, render success and show through HttpUtils. showAd builds a screen-width slot with extra
 * options for mediated networks, loads it, and passes the first result to showFeedAd. Template
 * (express) ads are rendered first and added by the render listener on success. Self-rendered ads
 * are built by FeedAdUtils and added at once. Load errors and empty results are only logged, and
 * the container is left as it was. Choosing a dislike option empties the container.
 */
package com.leon.core.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.leon.core.utils.FeedAdUtils;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.ScreenUtils;
import com.leon.core.utils.UIUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

public class AdXinXiLiuUtils {

    private final String TAG = "ad_xin_xi_liu_utils";
    /**
     * Shared instance created lazily by getInstance.
     */
    private static AdXinXiLiuUtils utils;

    public static AdXinXiLiuUtils getInstance() {
        if (utils == null) {
            synchronized (AdXinXiLiuUtils.class) {
                utils = new AdXinXiLiuUtils();
            }
        }
        return utils;
    }

    /**
     * Each call's ad, adId and spaceType are handed to its own callbacks, so a later call does not
     * change what an earlier one shows or reports, and the singleton keeps neither ad nor ids.
     */
    public void showAd(Activity activity, String spaceID, int type, FrameLayout container) {

        // The request is reported before the load starts, so the report is sent even when the load
        // fails.
        HttpUtils.getInstance().adRequestPost(activity, spaceID, type);

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        Log.d(TAG, "mine_ad_id " + spaceID);
        // The screen width is paired with height 0, and only one ad is requested. The extra
        // objects are keyed options for mediated networks, including the values 1000 and 2000
        // under the min and max video duration keys.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceID) //广告位id
                .setImageAcceptedSize(ScreenUtils.getInstance().getScreenWidth(activity), 0)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option",
                                new VideoOption.Builder()
                                        .setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(1)
                                        .build())
                        .setExtraObject("key_baidu_request_parameters",
                                new RequestParameters.Builder()
                                        .downloadAppConfirmPolicy(2)
                                        .build())
                        .setExtraObject("key_baidu_cache_video_only_wifi", true)
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "mine_ad feed load fail, errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Only index 0 is used: if three ads arrive, the other two are dropped. A null or
                // empty list only logs.
                if (ads != null && ads.size() > 0) {
                    Log.d(TAG, "mine_ad feed load success");
                    showFeedAd(activity, container, ads.get(0), spaceID, type);
                } else {
                    Log.d(TAG, "mine_ad feed load success, but list is null");
                }
            }
        });
    }

    private void showFeedAd(Activity activity, FrameLayout container, TTFeedAd ttFeedAd, String adId, int spaceType) {
        if (ttFeedAd == null) {
            Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // The dislike callback captures this container, so a dislike selection clears it.
        ttFeedAd.setDislikeCallback(activity, getDislikeCallback(container));

        MediationNativeManager mediationNativeManager = ttFeedAd.getMediationManager();
        // With no mediation manager, neither branch runs and nothing is added.
        if (mediationNativeManager != null) {
            boolean isExpress = mediationNativeManager.isExpress();
            if (isExpress) {
                // 模板广告：渲染成功后添加视图
                ttFeedAd.setExpressRenderListener(getExpressAdInteractionListener(container, ttFeedAd, adId, spaceType));
                // The render listener is set before render is called, so the result of this render
                // reaches it.
                ttFeedAd.render();
            } else {
                // 自渲染广告：直接构建视图
                View feedAd = FeedAdUtils.getFeedAdFromFeedInfo(ttFeedAd, activity, getAdInteractionListener());
                // A null view leaves the container unchanged. Otherwise the view is detached from
                // any old parent and replaces the container's children. The interaction listener
                // passed above only logs.
                if (feedAd != null) {
                    UIUtils.removeFromParent(feedAd);
                    container.removeAllViews();
                    container.addView(feedAd);
                }
            }
        }



    }

    /**
     * Captures this call's container, ad, adId and spaceType, so each load's listener reports with
     * its own values.
     */
    private MediationExpressRenderListener getExpressAdInteractionListener(FrameLayout container, TTFeedAd ttFeedAd, String adId, int spaceType) {
        return new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure only logs, and the container keeps its current children.
                Log.d(TAG, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "feed express click");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "feed express show");

                // Reports with this ad and its own adId and spaceType. The defaults "" and 0 are
                // used when no show eCPM is available.
                MediationBaseManager manager = ttFeedAd.getMediationManager();
                MediationAdEcpmInfo bestEcpm;
                String slotId = "";
                int reqBiddingType = 0;
                String ecpm = "";

                if (manager != null && (bestEcpm = manager.getShowEcpm()) != null) {
                    slotId = bestEcpm.getSlotId();
                    reqBiddingType = bestEcpm.getReqBiddingType();
                    ecpm = bestEcpm.getEcpm();
                }
                // The show report takes its context from the ad view, not the container.
                HttpUtils.getInstance().adShowPost(ttFeedAd.getAdView().getContext(), adId, spaceType, slotId, reqBiddingType, ecpm);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {

                // Render success is reported before the null check, so it is sent even when
                // ttFeedAd is null.
                HttpUtils.getInstance().adBackPost(container.getContext(), adId, spaceType);

                Log.d(TAG, "feed express render success");
                if (ttFeedAd != null) {
                    //获取所有广告视图
                    View adView = ttFeedAd.getAdView();
                    // The ad view is detached before the container is cleared and refilled,
                    // because a View that still has a parent cannot be added elsewhere.
                    UIUtils.removeFromParent(adView);
                    container.removeAllViews();
                    container.addView(adView);
                }
            }
        };
    }

    /**
     * Used for self-rendered ads; it only logs clicks and shows.
     */
    private TTNativeAd.AdInteractionListener getAdInteractionListener() {
        return new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                Log.d(TAG, "feed click");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                Log.d(TAG, "feed creative click");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                Log.d(TAG, "feed show");
            }
        };
    }

    private TTAdDislike.DislikeInteractionCallback getDislikeCallback(FrameLayout container) {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any selection empties the container, whatever the position, value or enforce
                // flag. Cancel and show do nothing.
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        };
    }

}
