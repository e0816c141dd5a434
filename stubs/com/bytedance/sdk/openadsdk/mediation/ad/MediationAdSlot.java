package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's mediation request options
 * (com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot): holds the options the app sets; the
 * placeholder network reads none of them.
 */
public class MediationAdSlot {

    private boolean splashPreLoad;
    private final Map<String, Object> extraObjects = new HashMap<>();

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setSplashPreLoad(boolean splashPreLoad) {
            slot.splashPreLoad = splashPreLoad;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            slot.extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
