package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.List;

/**
 * Stand-in for the ad SDK's native ad (com.bytedance.sdk.openadsdk.TTNativeAd): its texts, the dislike
 * (close) callback and the views an app registers for a self-rendered ad.
 */
public class TTNativeAd {

    protected final Context context;
    protected final MediationNativeManager mediationManager;
    protected TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, String codeId) {
        this.context = context;
        this.mediationManager = new MediationNativeManager(codeId);
    }

    public String getTitle() {
        // Fixed texts, the same for every ad; the real ad gives its creative's title and
        // description.
        return PlaceholderAd.LABEL;
    }

    public String getDescription() {
        return "占位广告";
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // The activity is ignored: dislike() picks its one reason at once, with no dialog, onShow
        // or onCancel.
        this.dislikeCallback = callback;
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    /**
     * Self-rendered ads: the ad shows when the container is attached; clicks and the close control are
     * reported to the app.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(v -> dislike());
        }
        Runnable show = () -> {
            mediationManager.markShown();
            listener.onAdShow(this);
        };
        if (container.isAttachedToWindow()) {
            show.run();
        } else {
            PlaceholderAd.onFirstAttach(container, show);
        }
    }

    /**
     * The close control: the placeholder has one dislike reason.
     */
    void dislike() {
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "不感兴趣", false);
        }
    }
}
