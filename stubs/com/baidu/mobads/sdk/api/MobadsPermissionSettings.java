// Stand-in for the Baidu ad SDK's com.baidu.mobads.sdk.api.MobadsPermissionSettings (ad service, not served here):
// keeps the permission switches the app sets.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {

    /**
     * These switches are only stored and nothing here reads them back, whereas the real SDK
     * consults them before collecting the matching device data.
     */
    private static boolean readDeviceID;
    private static boolean location;
    private static boolean storage;
    private static boolean appList;
    private static boolean runningApp;
    private static boolean oaid;
    private static boolean limitPersonalAds;
    private static boolean appUpdate;
    private static boolean deviceInfo;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceID = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }

    public static void setPermissionRunningApp(boolean allow) {
        runningApp = allow;
    }

    public static void setPermissionOAID(boolean allow) {
        oaid = allow;
    }

    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }

    public static void setPermissionAppUpdate(boolean allow) {
        appUpdate = allow;
    }

    public static void setPermissionDeviceInfo(boolean allow) {
        deviceInfo = allow;
    }
}
