package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's mediation manager of a loaded ad
 * (com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager). The placeholder has one network:
 * the shown eCPM names the code id as its slot, a normal (non-bidding) request and no price.
 */
public class MediationBaseManager {

    private final String codeId;
    private boolean shown;
    private boolean destroyed;

    public MediationBaseManager(String codeId) {
        this.codeId = codeId;
    }

    /**
     * Called by the stand-in's ad when it shows.
     */
    public void markShown() {
        shown = true;
    }

    /**
     * Null until the ad has shown.
     */
    public MediationAdEcpmInfo getShowEcpm() {
        return shown ? new MediationAdEcpmInfo(codeId, 0, "0") : null;
    }

    /**
     * A loaded ad is ready until it has shown or is destroyed.
     */
    public boolean isReady() {
        return !shown && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
