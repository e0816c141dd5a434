/*
 * Process-wide Android setup. onCreate is woven by AspectJ so that the DebugLog aspect wraps the
 * real startup body. That body sets the static instance, initializes xUtils, switches off ad-SDK
 * data collection, starts the ShieldUtils checks, the database and the Umeng pre-init, and then
 * calls initSdk for layout scaling, storage, toasts, title bars, HTTP and network monitoring.
 * GroMore, the full Umeng init and OAID are left to public methods that callers invoke later. The
 * instance also keeps references to ad and exam activities so other screens can finish them, and
 * offers typed getters and setters over one SharedPreferences file.
 */
package com.zalvenor.dldjk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.base.https.EasyConfig;
import com.base.toast.ToastUtils;
import com.base.toast.style.BlackToastStyle;
import com.db.DbHelper;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.zalvenor.dldjk.aop.DebugLog;
import com.zalvenor.dldjk.aop.DebugLogAspect;
import com.zalvenor.dldjk.base.AppConfig;
import com.zalvenor.dldjk.base.Constant;
import com.zalvenor.dldjk.helper.ActivityManager;
import com.zalvenor.dldjk.helper.DebugLoggerTree;
import com.zalvenor.dldjk.helper.LifecycleObserverHelper;
import com.zalvenor.dldjk.helper.MMKVUtils;
import com.zalvenor.dldjk.helper.RequestHandler;
import com.zalvenor.dldjk.helper.RequestServer;
import com.zalvenor.dldjk.helper.Timber;
import com.zalvenor.dldjk.ui.activity.DriveExamsActivity;
import com.zalvenor.dldjk.ui.activity.DriveExamsOriginActivity;
import com.zalvenor.dldjk.widget.titlbar.TitleBar;
import com.zalvenor.dldjk.widget.titlbar.initializer.TransparentBarInitializer;
import com.leon.core.activity.AppLooperAdActivity;
import com.leon.core.activity.MarketCommentActivity;
import com.leon.core.activity.MediationForeground2Activity;
import com.leon.core.activity.MediationForegroundActivity;
import com.leon.core.ad.GromoreUtils;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.NetworkChangeReceiver;
import com.leon.core.utils.SPUtils;
import com.leon.core.utils.Utils;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.commonsdk.UMConfigure;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import okhttp3.OkHttpClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.xutils.x;

public class AppApplication extends Application implements LifecycleOwner {

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    // AspectJ join point data for the @DebugLog advice around onCreate
    private static Annotation ajc$anno$0;
    /**
     * Stays null until ajc$preClinit fills it from the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Registry that backs getLifecycle for this application object.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    /**
     * Assigned right after super.onCreate inside the woven body, so getInstance returns null
     * before startup runs.
     */
    private static AppApplication mInstance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Guards initOAID so that DeviceIdentifier.register runs at most once per process.
     */
    private boolean isInitOAID;
    //定义成员变量
    private AppLooperAdActivity appLooperAdActivity;
    /**
     * Each activity reference is stored by its add method and cleared by its remove method. The
     * finish methods act only on the references that are still set.
     */
    private MediationForegroundActivity mediationForegroundActivity;
    private MediationForeground2Activity mediationForeground2Activity;
    private MarketCommentActivity marketCommentActivity;
    /**
     * Kept in memory only, unlike the preference-backed values, so it returns to false whenever
     * the process restarts.
     */
    private boolean isFreeAdTime;
    private DriveExamsActivity driveExamsActivity;
    private DriveExamsOriginActivity driveExamsOriginActivity;
    /**
     * Also held only in memory and changed only through setUnShowBackAd.
     */
    private boolean isUnShowBackAd;

    /**
     * Returns null until the woven onCreate body has run.
     */
    public static AppApplication getInstance() {
        return mInstance;
    }

    static {
        // Must run first so that the join point static part exists before any onCreate call builds
        // a join point from it.
        ajc$preClinit();
        // Set statically, so every ClassicsFooter created later gets this finish text.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        // Default header for every SmartRefreshLayout that has no header of its own: white accent,
        // 12 title text, 13 arrow and progress drawables, and no last-refresh time.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            ClassicsHeader classicsHeader = new ClassicsHeader(context);
            classicsHeader.setAccentColorId(R.color.white);
            classicsHeader.setTextSizeTitle(12);
            classicsHeader.setDrawableArrowSize(13);
            classicsHeader.setDrawableProgressSize(13);
            classicsHeader.setEnableLastTime(false);
            return classicsHeader;
        });

        // Default footer uses the same 12 title size and 13 drawable sizes as the header.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            ClassicsFooter classicsFooter = new ClassicsFooter(context);
            classicsFooter.setTextSizeTitle(12);
            classicsFooter.setDrawableArrowSize(13);
            classicsFooter.setDrawableProgressSize(13);
            classicsFooter.setDrawableSize(13);
            return classicsFooter;
        });

        // Applied to each SmartRefreshLayout. Content stays still under the header but moves with
        // the footer. Load-more is manual only and is off when the content does not fill the view.
        // Overscroll drag is disabled.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setEnableHeaderTranslationContent(false);
            layout.setEnableFooterTranslationContent(true);
            layout.setEnableFooterFollowWhenNoMoreData(true);
            layout.setEnableLoadMoreWhenContentNotFull(false);
            layout.setEnableNestedScroll(true);
            layout.setEnableAutoLoadMore(false);
            layout.setEnableOverScrollDrag(false);
        });
    }

    /**
     * Builds the method-execution signature record for onCreate once, when the class loads. The
     * arguments are passed as given.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AppApplication.java", AppApplication.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.zalvenor.dldjk.AppApplication", "", "", "", "void"), 96);
    }

    /**
     * Real startup body, reached only through the closure's run when the aspect proceeds. Order
     * matters: mInstance must be set before DbHelper.init reads it through getInstance, and before
     * initSdk reads it for the tablet check.
     */
    static final void onCreate_aroundBody0(AppApplication app, JoinPoint point) {
        // Reaches Application.onCreate through a bridge method, because a static method cannot
        // call super.
        app.super$onCreate();
        mInstance = app;
        // 初始化 xUtils
        x.Ext.init(app);
        // Ad SDK privacy switches are set early, before the Umeng pre-init and before initSdk.
        app.settingGdt();
        app.registerShield();
        // 初始化数据库帮助类
        DbHelper.getInstance().init(getInstance(), app.getString(R.string.dbName));

        //打开或关闭debug日志
        UMConfigure.setLogEnabled(AppConfig.isDebug());
        // Pre-initializes Umeng only. The full init waits for initUmeng, which uses the same app
        // id from SPUtils.
        UMConfigure.preInit(app.getApplicationContext(), SPUtils.getInstance(app).getUmengAppId(), AppConfig.getAgentId());

        // Runs last, because it depends on mInstance and on the database and context already being
        // set up.
        initSdk(app);
    }

    /**
     * Woven entry point. It wraps the real body in a join point and a closure, then hands both to
     * DebugLogAspect's around advice. The advice decides when the body runs by proceeding.
     */
    @DebugLog("启动耗时")
    @Override
    public void onCreate() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            Object[] state = {this, point};
            // The state array holds this and the join point in the order that the closure's run
            // unpacks them. The flag value is passed to AspectJ as given.
            ProceedingJoinPoint proceedingPoint = new AppApplication$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The DebugLog annotation is looked up by reflection on the first call and cached in
            // the static field for later calls.
            if (annotation == null) {
                annotation = AppApplication.class.getDeclaredMethod("onCreate").getAnnotation(DebugLog.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // rethrow$ always throws and never returns, so any Throwable from the advice, checked
            // or not, propagates unchanged. The outer throw is never reached.
            throw rethrow$(throwable);
        }
    }

    /**
     * Starts five ShieldUtils checks in a fixed order, each given this application as its context.
     */
    private void registerShield() {
        ShieldUtils.getInstance().screenRecord(this);
        ShieldUtils.getInstance().appRunningRecordDetect(this);
        ShieldUtils.getInstance().simCard(this);
        ShieldUtils.getInstance().developerMode(this);
        ShieldUtils.getInstance().adbMode(this);
    }

    /**
     * 初始化GroMore
     */
    public void initGromore() {
        // Not called from onCreate, so callers choose when GroMore starts.
        GromoreUtils.getInstance().initGromore(this);
    }

    /**
     * 初始化友盟
     */
    public void initUmeng() {
        // Completes the Umeng setup begun by preInit in onCreate, adding the channel name from
        // Utils and the phone device type.
        UMConfigure.init(this, SPUtils.getInstance(this).getUmengAppId(),
                Utils.getInstance().getChannelName(this),
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * 初始化 OAID
     */
    public void initOAID() {
        if (!isInitOAID) {
            isInitOAID = true;
            Log.e("splash_aty","App initOAID");
            DeviceIdentifier.register(this);
        }
    }

    /**
     * Withholds data from the ad SDKs. Every GlobalSetting map entry and every
     * MobadsPermissionSettings switch is false, so none of the listed items is granted.
     */
    private void settingGdt() {
        //禁止收集应用安装状态
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        // Keys are passed as given, and a false value denies that item to the SDK.
        Map<String, Boolean> map = new HashMap<>();
        map.put("cell_id", false);
        map.put("android_id", false);
        map.put("mipaddr", false);
        map.put("wipaddr", false);
        GlobalSetting.setAgreeReadPrivacyInfo(map);
        Map<String, Boolean> map2 = new HashMap<>();
        map2.put("soate", false);
        GlobalSetting.setConvOptimizeInfo(map2);
        // 调用此方法设置是否允许sdk读取设备识别:true代表允许，false代表禁止
        MobadsPermissionSettings.setPermissionReadDeviceID(false);
        // 设置允许sdk读取当前位置信息
        MobadsPermissionSettings.setPermissionLocation(false);
        // 设置允许sdk读取外部存储信息
        MobadsPermissionSettings.setPermissionStorage(false);
        // 设置允许sdk读取设备已安装的应用列表
        MobadsPermissionSettings.setPermissionAppList(false);
        // 设置sdk获取正在运行的App
        MobadsPermissionSettings.setPermissionRunningApp(false);
        // 设置sdk获取oaid权限
        MobadsPermissionSettings.setPermissionOAID(false);
        // 设置当前应用是否启用激励个性化广告权限
        MobadsPermissionSettings.setLimitPersonalAds(false);
        // 设置sdk获取应用更新权限
        MobadsPermissionSettings.setPermissionAppUpdate(false);
        // 设置sdk获取设备信息权限
        MobadsPermissionSettings.setPermissionDeviceInfo(false);
    }

    /**
     * Network Monitoring
     */
    public void registerNetworkReceiver() {
        // Not called from onCreate. The network-loss toast on API 24 and above comes from the
        // callback in initSdk instead.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkChangeReceiver(), filter);
    }

    /**
     * Static, so any Application can be passed in. The tablet check still reads mInstance, so it
     * depends on the woven onCreate having set it first.
     */
    public static void initSdk(Application application) {
        // AutoSize ignores the system font scale and supports dp, sp and millimetre subunits.
        AutoSizeConfig.getInstance()
                .setExcludeFontScale(true)
                .setVertical(true)
                .getUnitsManager().setSupportDP(true).setSupportSP(true)
                .setSupportSubunits(Subunits.MM);

        // Tablets scale against screen height, phones against screen width.
        if (com.zalvenor.dldjk.helper.Utils.isPad(mInstance)) {
            AutoSizeConfig.getInstance().setBaseOnWidth(false);
        } else {
            AutoSizeConfig.getInstance().setBaseOnWidth(true);
        }

        // MMKV must be ready before the header map below reads the stored token and access code.
        MMKVUtils.get().init(application);

        // Toasts use the black style, and ToastUtils must be initialized before the network-loss
        // callback can show one.
        ToastUtils.init(application, new BlackToastStyle());

        // Every TitleBar gets a white background, the left-arrow back icon and AppCompatTextView
        // titles. The colour is resolved with the application, the icon with the view's context.
        TitleBar.setDefaultInitializer(new TransparentBarInitializer() {

            @Override
            public Drawable getBackgroundDrawable(Context context) {
                return new ColorDrawable(ContextCompat.getColor(application, R.color.white));
            }

            @Override
            public Drawable getBackIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
            }

            @Override
            protected TextView createTextView(Context context) {
                return new AppCompatTextView(context);
            }
        });

        // ActivityManager tracks activities so that the network callback below can find the top
        // one.
        ActivityManager.getInstance().init(application);

        // Token and code are read from MMKV once, at the moment initSdk runs.
        HashMap<String,String> headers = new HashMap<>();
        headers.put("AccessToken",MMKVUtils.get().getString(Constant.UserToken,""));
        headers.put("AccessCode",MMKVUtils.get().getString(Constant.AccessCode,""));
        // 网络请求框架初始化
        EasyConfig.with(new OkHttpClient())
                // 是否打印日志
                .setLogEnabled(AppConfig.isLogEnable())
                // 设置服务器配置
                .setServer(new RequestServer())
                // 设置请求处理策略
                .setHandler(new RequestHandler(application))
                // 设置请求重试次数
                .setRetryCount(1)
                //设置请求头
                .setHeaders(headers)
                .into();

        // The same switch that turns on HTTP logging above also decides whether the Timber debug
        // tree is planted.
        if (AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
        }

        // registerDefaultNetworkCallback needs API 24, so older devices get no network-loss toast
        // from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onLost(Network network) {
                        // Shows the error toast only when the top activity is a LifecycleOwner in
                        // the RESUMED state, so paused or background screens stay silent.
                        Activity topActivity = ActivityManager.getInstance().getTopActivity();
                        if (!(topActivity instanceof LifecycleOwner)) {
                            return;
                        }
                        if (((LifecycleOwner) topActivity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                            ToastUtils.show(R.string.common_network_error);
                        }
                    }
                });
            }
        }
        //设置全局进程生命周期观察者
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserverHelper());
    }

    /**
     * MultiDex is installed right after the base context is attached, before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Runs on every resource lookup through this object, so the default configuration, including
     * the default font scale, is applied again each time whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        //调用恢复默认值方法，该方法会回复各项值为默认值，其中包括fontScale
        configuration.setToDefaults();
        //更新资源配置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    //返回的时候关闭广告
    public void setUnShowBackAd(boolean isUnShowBackAd) {
        this.isUnShowBackAd = isUnShowBackAd;
    }

    public boolean getUnShowBackAd() {
        return isUnShowBackAd;
    }

    //添加new appLooperAdActivity赋值给全局的
    public void addAppLooperAdActivity(AppLooperAdActivity appLooperAdActivity) {
        this.appLooperAdActivity = appLooperAdActivity;
    }

    /**
     * Only drops the reference and does not finish the activity. The same holds for the other
     * remove methods.
     */
    public void removeAppLooperAdActivity() {
        this.appLooperAdActivity = null;
    }

    //添加new mediationForegroundActivity赋值给全局的
    public void addMediationForegroundActivity(MediationForegroundActivity mediationForegroundActivity) {
        this.mediationForegroundActivity = mediationForegroundActivity;
    }

    public void removeMediationForegroundActivity() {
        this.mediationForegroundActivity = null;
    }

    //添加new addMediationForeground2Activity
    public void addMediationForeground2Activity(MediationForeground2Activity mediationForeground2Activity) {
        this.mediationForeground2Activity = mediationForeground2Activity;
    }

    public void removeMediationForeground2Activity() {
        this.mediationForeground2Activity = null;
    }

    //添加addMarketCommentActivity
    public void addMarketCommentActivity(MarketCommentActivity marketCommentActivity) {
        this.marketCommentActivity = marketCommentActivity;
    }

    public void removeMarketCommentActivity() {
        this.marketCommentActivity = null;
    }

    //finishAdActivity
    public void finishAdActivity() {
        // Finishes each stored ad activity that is still set. The references stay set afterwards
        // until the matching remove method is called.
        if(appLooperAdActivity!=null){
            appLooperAdActivity.finish();
        }
        if(mediationForegroundActivity!=null){
            mediationForegroundActivity.finish();
        }
        if(mediationForeground2Activity!=null){
            mediationForeground2Activity.finish();
        }
        if(marketCommentActivity!=null){
            marketCommentActivity.finish();
        }
    }

    //添加new driveExamsActivity赋值给全局的
    public void addDriveExamsActivity(DriveExamsActivity driveExamsActivity) {
        this.driveExamsActivity = driveExamsActivity;
    }

    public void removeDriveExamsActivity() {
        this.driveExamsActivity = null;
    }

    //finishDriveExamsActivity
    public void finishDriveExamsActivity() {
        // Does nothing if the reference was never added or has already been removed.
        if(driveExamsActivity!=null){
            driveExamsActivity.finish();
        }
    }

    //添加new driveExamsOriginActivity赋值给全局的
    public void addDriveExamsOriginActivity(DriveExamsOriginActivity driveExamsOriginActivity) {
        this.driveExamsOriginActivity = driveExamsOriginActivity;
    }

    public void removeDriveExamsOriginActivity() {
        this.driveExamsOriginActivity = null;
    }

    //finishDriveExamsOriginActivity
    public void finishDriveExamsOriginActivity() {
        if(driveExamsOriginActivity!=null){
            driveExamsOriginActivity.finish();
        }
    }

    /**
     * Opens the jia_kao_9_sp file and its editor on first use. Every getter and setter below calls
     * this first, and all writes share the one editor.
     */
    private void initSp() {
        if (sp == null) {
            sp = getSharedPreferences("jia_kao_9_sp", MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
    }

    public void setTrainTotalNumber(String value) {
        initSp();
        editor.putString("train_total_number", value);
        // commit writes synchronously on the calling thread. Its success result is ignored, as in
        // every setter here.
        editor.commit();
    }

    public String getTrainTotalNumber() {
        initSp();
        // Returns null until a value has been stored. The other String getters behave the same
        // way.
        return sp.getString("train_total_number",null);
    }

    public void setCurrentExaminationType(String value) {
        initSp();
        editor.putString("current_examination_type", value);
        editor.commit();
    }

    public String getCurrentExaminationType() {
        initSp();
        return sp.getString("current_examination_type",null);
    }

    public void setCurrentQuestionType(String value) {
        initSp();
        editor.putString("current_question_type", value);
        editor.commit();
    }

    public String getCurrentQuestionType() {
        initSp();
        return sp.getString("current_question_type",null);
    }

    public void setTrainDisTime(long value) {
        initSp();
        editor.putLong("train_dis_time", value);
        editor.commit();
    }

    public long getTrainDisTime() {
        initSp();
        // Returns 0 when nothing has been stored, as the int getters do too.
        return sp.getLong("train_dis_time",0);
    }

    public void setTrainZuoDuiCount(int value) {
        initSp();
        editor.putInt("train_zuo_dui_count", value);
        editor.commit();
    }

    public int getTrainZuoDuiCount() {
        initSp();
        return sp.getInt("train_zuo_dui_count",0);
    }

    public void setTrainZuoCuoCount(int value) {
        initSp();
        // Stored under ke_mu_1_zuo_cuo_count rather than a train_ key like its neighbours.
        // Changing the key would leave values saved under the old key unread.
        editor.putInt("ke_mu_1_zuo_cuo_count", value);
        editor.commit();
    }

    public int getTrainZuoCuoCount() {
        initSp();
        return sp.getInt("ke_mu_1_zuo_cuo_count",0);
    }

    public void setTrainTotalCount(int value) {
        initSp();
        editor.putInt("train_total_count", value);
        editor.commit();
    }

    public int getTrainTotalCount() {
        initSp();
        return sp.getInt("train_total_count",0);
    }

    public void setTrainSubjectEntities(String value) {
        initSp();
        editor.putString("train_subject_entities", value);
        editor.commit();
    }

    public String getTrainSubjectEntities() {
        initSp();
        return sp.getString("train_subject_entities",null);
    }

    public void setKeMu4ZuoDuiCount(int value) {
        initSp();
        // KeMu4 values use their own ke_mu_4_ keys, so they are stored separately from the train
        // values above.
        editor.putInt("ke_mu_4_zuo_dui_count", value);
        editor.commit();
    }

    public int getKeMu4ZuoDuiCount() {
        initSp();
        return sp.getInt("ke_mu_4_zuo_dui_count",0);
    }

    public void setKeMu4ZuoCuoCount(int value) {
        initSp();
        editor.putInt("ke_mu_4_zuo_cuo_count", value);
        editor.commit();
    }

    public int getKeMu4ZuoCuoCount() {
        initSp();
        return sp.getInt("ke_mu_4_zuo_cuo_count",0);
    }

    public void setKeMu4TotalCount(int value) {
        initSp();
        editor.putInt("ke_mu_4_total_count", value);
        editor.commit();
    }

    public int getKeMu4TotalCount() {
        initSp();
        return sp.getInt("ke_mu_4_total_count",0);
    }

    public void setKeMu4SubjectEntities(String value) {
        initSp();
        editor.putString("ke_mu_4_subject_entities", value);
        editor.commit();
    }

    public String getKeMu4SubjectEntities() {
        initSp();
        return sp.getString("ke_mu_4_subject_entities",null);
    }

    public void setFreeAdTime(boolean time){
        // Held only in memory, so it is lost when the process restarts.
        isFreeAdTime=time;
    }

    public boolean getFreeAdTime(){
        return isFreeAdTime;
    }

    public void setFirstLoadKeMu1Data(boolean value) {
        initSp();
        editor.putBoolean("first_load_ke_mu_1_data", value);
        editor.commit();
    }

    public boolean getFirstLoadKeMu1Data() {
        initSp();
        // Defaults to true, so a fresh install reports a first load until false is written.
        return sp.getBoolean("first_load_ke_mu_1_data",true);
    }

    public void setFirstLoadKeMu4Data(boolean value) {
        initSp();
        editor.putBoolean("first_load_ke_mu_4_data", value);
        editor.commit();
    }

    public boolean getFirstLoadKeMu4Data() {
        initSp();
        return sp.getBoolean("first_load_ke_mu_4_data",true);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable object is thrown
        // unchanged and a checked exception escapes without being declared.
        throw (T) thrown;
    }

    /**
     * Bridge that lets the static woven body reach Application.onCreate.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
