/*
 * Configures and starts the AppLog analytics SDK from an Activity. The init id and the OAID are
 * read from SPUtils, and the agent id from AppConfig. initAdSpark registers an attribution
 * listener, a data observer and a custom-params callback before AppLog.init, then sets a header
 * and an OAID observer after it. Apart from the observer that stores the device id and the
 * callback that supplies the OAID, the callbacks only log.
 */
package com.leon.core.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IActiveCustomParamsCallback;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.zalvenor.dldjk.base.AppConfig;
import com.leon.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdSparkUtils {

    /**
     * The instance has no other fields; all state lives in AppLog and SPUtils.
     */
    private static AdSparkUtils utils;

    public static AdSparkUtils getInstance() {
        if (utils == null) {
            synchronized (AdSparkUtils.class) {
                utils = new AdSparkUtils();
            }
        }
        return utils;
    }

    public void initAdSpark(final Activity activity) {

        // Both constructor values are read once, when initAdSpark is called.
        InitConfig config = new InitConfig(SPUtils.getInstance(activity).getAdsparkId(), AppConfig.getAgentId());
        config.setUriConfig(0);
        // 启用加密传输
        AppLog.setEncryptAndCompress(true);
        // 开启日志
        config.setLogEnable(true);
        config.setOaidEnabled(true);

        // 此代码主要用于调试用的
        AppLog.setALinkListener(new IALinkListener() {
            @Override
            public void onAttributionFailedCallback(Exception e) {
                Log.e("init_ad_spark", "联调初始化配置 onAttributionFailedCallback " + e.toString());
            }

            @Override
            public void onALinkData(Map<String, String> map, Exception e) {
                Log.e("init_ad_spark", "联调初始化配置 onALinkData " + e);
            }

            @Override
            public void onAttributionData(Map<String, String> map, Exception e) {
                Log.e("init_ad_spark", "联调初始化配置 onAttributionData " + e);
            }
        });

        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                Log.d("init_ad_spark","本地的id数据加载结果通知 onIdLoaded did" + did + " , iid " + iid + " , ssid " + ssid);
            }

            @Override
            public void onRemoteIdGet(boolean changed, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid) {
                // Saves AppLog.getDid() rather than the did parameter, each time a registration
                // result arrives.
                SPUtils.getInstance(activity).setAdSparkBdDid(AppLog.getDid());
                Log.d("init_ad_spark","通知注册结果，以及id变化情况 onRemoteIdGet changed " + changed + " , oldDid " + oldDid + " , newDid " + did + " , oldIid " + oldIid + " , newIid " + iid + " , oldSsid " + oldSsid + " , newSsid " + ssid);
            }

            @Override
            public void onRemoteConfigGet(boolean changed, JSONObject data) {
                Log.d("init_ad_spark","Config拉取数据，和本地数据对比有变化的通知 onRemoteConfigGet " + data.toString());
            }

            @Override
            public void onRemoteAbConfigGet(boolean changed, JSONObject data) {
                Log.i("init_ad_spark","server拉取AbConfig数据，和本地数据对比有变化的通知 onRemoteAbConfigGet changed " + changed + " , " + data.toString());
            }

            @Override
            public void onAbVidsChange(String vids, String extVids) {
                Log.d("init_ad_spark","Vid变化通知 onAbVidsChange vids " + vids + " , extVids " + extVids);
            }
        });

        config.setAutoStart(true);
        // 关闭自动的事件采集
        config.setAutoTrackEnabled(false);
        config.enableDeferredALink();

        AppLog.setActiveCustomParams(new IActiveCustomParamsCallback() {
            @Override
            public Map<String, String> getParams() {
                // Builds a fresh map holding the single key user_add_oaid. The OAID is read from
                // SPUtils on every call, so a value saved after init is used by later calls.
                Map<String, String> mapParams = new HashMap<String, String>();
                Log.e("init_ad_spark", "OAID " + SPUtils.getInstance(activity).getOaid());
                mapParams.put("user_add_oaid", SPUtils.getInstance(activity).getOaid());
                return mapParams;
            }
        });

        // The activity is passed both as the context and as the activity argument. The listeners
        // and callbacks above are registered before this call.
        AppLog.init(activity, config, activity);

        // This header is set only after init has been called.
        AppLog.setHeaderInfo("csj_attribution", 1);

        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                Log.d("ad_spark", "oa_id.id " + oaid.id);
            }
        });

    }
}
