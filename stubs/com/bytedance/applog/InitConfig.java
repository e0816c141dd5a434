package com.bytedance.applog;

/**
 * Stand-in for the attribution SDK's settings (com.bytedance.applog.InitConfig): holds what the app sets.
 */
public class InitConfig {

    private final String aid;
    private final String channel;
    /**
     * Only autoStart and the deferred link switch can be read back here; the other values have no
     * getter, unlike the SDK's InitConfig, which exposes getters such as getAid and getChannel.
     */
    private int uriConfig;
    private boolean logEnable;
    private boolean oaidEnabled;
    private boolean autoStart;
    private boolean autoTrackEnabled;
    private boolean deferredALink;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setOaidEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void enableDeferredALink() {
        this.deferredALink = true;
    }

    public boolean isDeferredALinkEnabled() {
        return deferredALink;
    }
}
