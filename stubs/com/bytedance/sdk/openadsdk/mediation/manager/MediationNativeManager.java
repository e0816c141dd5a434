package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's mediation manager of a feed ad
 * (com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager). The placeholder feed ad is a
 * template (express) ad: the SDK renders its view.
 */
public class MediationNativeManager extends MediationBaseManager {

    public MediationNativeManager(String codeId) {
        super(codeId);
    }

    public boolean isExpress() {
        // Always true here; the real manager answers per loaded ad.
        return true;
    }
}
