package com.bytedance.applog.alink;

import java.util.Map;

/**
 * Stand-in for the attribution SDK's deep-link listener (com.bytedance.applog.alink.IALinkListener).
 */
public interface IALinkListener {

    void onALinkData(Map<String, String> routingInfo, Exception exception);

    void onAttributionData(Map<String, String> routingInfo, Exception exception);

    void onAttributionFailedCallback(Exception exception);
}
