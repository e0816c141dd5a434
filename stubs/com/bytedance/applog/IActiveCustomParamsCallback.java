package com.bytedance.applog;

import java.util.Map;

/**
 * Stand-in for the attribution SDK's source of the activation's custom parameters
 * (com.bytedance.applog.IActiveCustomParamsCallback).
 */
public interface IActiveCustomParamsCallback {

    Map<String, String> getParams();
}
