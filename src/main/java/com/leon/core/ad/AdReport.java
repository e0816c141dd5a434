/*
 * Reads the eCPM of the shown ad from the mediation manager and sends it with the ad id and space
 * type through HttpUtils.adShowPost.
 */
package com.leon.core.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.leon.core.utils.HttpUtils;

/**
 * Reports a shown ad to the backend the way AdKaiPingUtils does: slot, bidding type and eCPM come
 * from the mediation manager, with "" and 0 when it has none.
 */
class AdReport {

    /**
     * Only static use, so no instances.
     */
    private AdReport() {
    }

    static void show(Context context, String adId, int spaceType, MediationBaseManager manager) {
        MediationAdEcpmInfo bestEcpm;
        String slotId = "";
        int reqBiddingType = 0;
        String ecpm = "";
        // With a null manager or no show eCPM, the report goes out with an empty slot id, bidding
        // type 0 and an empty eCPM.
        if (manager != null && (bestEcpm = manager.getShowEcpm()) != null) {
            slotId = bestEcpm.getSlotId();
            reqBiddingType = bestEcpm.getReqBiddingType();
            ecpm = bestEcpm.getEcpm();
        }
        // Always sent, also when no eCPM data was found.
        HttpUtils.getInstance().adShowPost(context, adId, spaceType, slotId, reqBiddingType, ecpm);
    }
}
