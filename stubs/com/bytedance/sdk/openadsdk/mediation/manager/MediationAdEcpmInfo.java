/*
 * Keeps only slot id, bidding type and eCPM, unlike the SDK's report, which also names the
 * network.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's eCPM report of a shown ad
 * (com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo).
 */
public class MediationAdEcpmInfo {

    private final String slotId;
    private final int reqBiddingType;
    private final String ecpm;

    public MediationAdEcpmInfo(String slotId, int reqBiddingType, String ecpm) {
        this.slotId = slotId;
        this.reqBiddingType = reqBiddingType;
        this.ecpm = ecpm;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getEcpm() {
        return ecpm;
    }
}
