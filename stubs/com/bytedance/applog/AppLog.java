package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.applog.alink.IALinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the attribution SDK (com.bytedance.applog.AppLog). There is no attribution service: init
 * gives the device a local id (kept across launches) and tells the observers, collects the activation's
 * custom parameters, and reports that deferred deep-link attribution is unavailable. The OAID observer
 * is kept; this stand-in has no OAID to report.
 */
public class AppLog {

    private static final List<IDataObserver> dataObservers = new ArrayList<>();
    private static final Map<String, Object> headers = new HashMap<>();
    private static IALinkListener aLinkListener;
    private static IActiveCustomParamsCallback activeCustomParams;
    private static IOaidObserver oaidObserver;
    private static Map<String, String> lastActiveParams;
    private static boolean encryptAndCompress;
    private static String did;
    private static String iid;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void setALinkListener(IALinkListener listener) {
        aLinkListener = listener;
    }

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static void setActiveCustomParams(IActiveCustomParamsCallback callback) {
        activeCustomParams = callback;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void setHeaderInfo(String key, Object value) {
        headers.put(key, value);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        SharedPreferences sp = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String stored = sp.getString("did", null);
        boolean changed = stored == null;
        did = changed ? UUID.randomUUID().toString().replace("-", "") : stored;
        if (changed) {
            sp.edit().putString("did", did).apply();
        }
        // The iid is simply the first 16 characters of the locally made did, whereas the real SDK
        // receives both ids from its registration server.
        iid = did.substring(0, 16);
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(stored, stored == null ? null : iid, null);
        }
        if (config.isAutoStart()) {
            for (IDataObserver observer : dataObservers) {
                observer.onRemoteIdGet(changed, stored, did, stored == null ? null : iid, iid, null, null);
            }
            if (activeCustomParams != null) {
                lastActiveParams = activeCustomParams.getParams();
            }
        }
        if (config.isDeferredALinkEnabled() && aLinkListener != null) {
            aLinkListener.onAttributionFailedCallback(new IllegalStateException("no attribution service"));
        }
    }

    public static String getDid() {
        return did;
    }
}
