/*
 * Reads and writes every setting through one singleton that is bound to the latest application
 * context it was given. All keys live in one private SharedPreferences file. Readers return their
 * default until a context has been given. Writers go through put, which picks the typed editor
 * call from the value's runtime type and applies at once. Keys without a named setter are written
 * by classes in this package through put, because put is package-private.
 */
package com.leon.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：启动链从后台取回的配置与用户的选择，都存在同一个 SharedPreferences 文件里
 */
public class SPUtils {

    /**
     * The file name; changing it would leave every value stored so far unread.
     */
    private static final String NAME = "dldjk_sp";

    /**
     * volatile together with the second null check in getInstance makes sure only one instance is
     * ever created across threads.
     */
    private static volatile SPUtils instance;

    /**
     * The application context given last. It is replaced when another application appears, so
     * the values always belong to the running application.
     */
    private Context appContext;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private SPUtils() {
    }

    /**
     * A context that is not attached yet (a field initializer of an activity) keeps the
     * application context given before.
     */
    public static SPUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        // getApplicationContext can throw on a context that is not attached yet; that case, like a
        // null context, leaves app null.
        Context app = null;
        try {
            app = context == null ? null : context.getApplicationContext();
        } catch (RuntimeException ignored) {
        }
        // Only a real application context replaces the stored one, so a bad argument never clears
        // a good one.
        if (app != null) {
            instance.appContext = app;
        }
        return instance;
    }

    /**
     * Has no null check, so put needs getInstance to have received a usable context first. The
     * platform returns the same SharedPreferences object for the same name.
     */
    private SharedPreferences sp() {
        return appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The four readers return the caller's default while appContext is null. For example,
     * getSwitchOpen gives true and getOaid gives an empty string before any context is set.
     */
    private String getString(String key, String def) {
        return appContext == null ? def : sp().getString(key, def);
    }

    private int getInt(String key, int def) {
        return appContext == null ? def : sp().getInt(key, def);
    }

    private long getLong(String key, long def) {
        return appContext == null ? def : sp().getLong(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        return appContext == null ? def : sp().getBoolean(key, def);
    }

    /**
     * Writes one answer of the backend at once; values of other types are stored as text.
     */
    void put(String key, Object value) {
        // Boolean, Integer and Long keep their type. Anything else, such as a Float, is stored as
        // text, so that key must be read with getString; the typed getters would throw
        // ClassCastException on it.
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // null is stored as an empty string, not removed, so getString then returns "" rather
            // than its default.
            editor.putString(key, value == null ? "" : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after put sees the new value.
        editor.apply();
    }

    /**
     * Defaults to false, so consent counts as missing until setUserAgree(true) is stored.
     */
    public boolean getUserAgree() {
        return getBoolean("UserAgree", false);
    }

    public void setUserAgree(boolean value) {
        put("UserAgree", value);
    }

    public boolean getWelcomePageFinish() {
        return getBoolean("WelcomePageFinish", false);
    }

    public void setWelcomePageFinish(boolean value) {
        put("WelcomePageFinish", value);
    }

    public String getOaid() {
        return getString("Oaid", "");
    }

    public void setOaid(String value) {
        put("Oaid", value);
    }


    /**
     * Many keys from here on have only a getter. They read as empty, false or 0 until a put for
     * that exact key name happens.
     */
    public String getUmengAppId() {
        return getString("UmengAppId", "");
    }

    public String getAdsparkId() {
        return getString("AdsparkId", "");
    }

    public boolean getVip() {
        return getBoolean("Vip", false);
    }


    public void setAdSparkBdDid(String value) {
        put("AdSparkBdDid", value);
    }


    public String getEmail() {
        return getString("Email", "");
    }

    public String getBeiAnHao() {
        return getString("BeiAnHao", "");
    }

    public String getYongHuXieYi() {
        return getString("YongHuXieYi", "");
    }

    public String getYinSiZhengCe() {
        return getString("YinSiZhengCe", "");
    }

    public String getSdkList() {
        return getString("SdkList", "");
    }

    public String getGongXiangQingDan() {
        return getString("GongXiangQingDan", "");
    }

    public boolean getAdSDKInit() {
        return getBoolean("AdSDKInit", false);
    }

    public String getGromoreAppId() {
        return getString("GromoreAppId", "");
    }

    /**
     * Each ad slot uses three keys read the same way: a show flag (default false), an ad id
     * (default empty) and a space type (default 0).
     */
    public boolean getSplashAdShow() {
        return getBoolean("SplashAdShow", false);
    }

    public String getSplashAdId() {
        return getString("SplashAdId", "");
    }

    public int getSplashAdSpaceType() {
        return getInt("SplashAdSpaceType", 0);
    }

    public boolean getSplashSecondAdShow() {
        return getBoolean("SplashSecondAdShow", false);
    }

    public String getSplashSecondAdId() {
        return getString("SplashSecondAdId", "");
    }

    public int getSplashSecondAdSpaceType() {
        return getInt("SplashSecondAdSpaceType", 0);
    }

    public boolean getHomeFlashAdShow() {
        return getBoolean("HomeFlashAdShow", false);
    }

    public String getHomeFlashAdId() {
        return getString("HomeFlashAdId", "");
    }

    public int getHomeFlashAdSpaceType() {
        return getInt("HomeFlashAdSpaceType", 0);
    }

    public boolean getBackgroundFlashAdShow() {
        return getBoolean("BackgroundFlashAdShow", false);
    }

    public String getBackgroundFlashAdId() {
        return getString("BackgroundFlashAdId", "");
    }

    public int getBackgroundFlashAdSpaceType() {
        return getInt("BackgroundFlashAdSpaceType", 0);
    }

    public boolean getExitAppAdShow() {
        return getBoolean("ExitAppAdShow", false);
    }

    public String getExitAppAdId() {
        return getString("ExitAppAdId", "");
    }

    public int getExitAppAdSpaceType() {
        return getInt("ExitAppAdSpaceType", 0);
    }

    public boolean getXinXiLiuAdShow() {
        return getBoolean("XinXiLiuAdShow", false);
    }

    public String getXinXiLiuAdId() {
        return getString("XinXiLiuAdId", "");
    }

    public int getXinXiLiuAdSpaceType() {
        return getInt("XinXiLiuAdSpaceType", 0);
    }

    public boolean getExamsDriveAdShow() {
        return getBoolean("ExamsDriveAdShow", false);
    }

    public String getExamsDriveAdId() {
        return getString("ExamsDriveAdId", "");
    }

    public int getExamsDriveAdSpaceType() {
        return getInt("ExamsDriveAdSpaceType", 0);
    }

    public boolean getPDFAdShow() {
        return getBoolean("PDFAdShow", false);
    }

    public String getPDFAdId() {
        return getString("PDFAdId", "");
    }

    public int getPDFAdSpaceType() {
        return getInt("PDFAdSpaceType", 0);
    }

    public boolean getAppLooperAdShow() {
        return getBoolean("AppLooperAdShow", false);
    }

    public String getAppLooperAdId() {
        return getString("AppLooperAdId", "");
    }

    public int getAppLooperAdSpaceType() {
        return getInt("AppLooperAdSpaceType", 0);
    }

    public boolean getForegroundAdShow() {
        return getBoolean("ForegroundAdShow", false);
    }

    public String getForegroundAdId() {
        return getString("ForegroundAdId", "");
    }

    public int getForegroundAdSpaceType() {
        return getInt("ForegroundAdSpaceType", 0);
    }

    public boolean getJiLiAdShow() {
        return getBoolean("JiLiAdShow", false);
    }

    public String getJiLiAdId() {
        return getString("JiLiAdId", "");
    }

    public int getJiLiAdSpaceType() {
        return getInt("JiLiAdSpaceType", 0);
    }

    public boolean getJiLiFixedFreeTimeAdShow() {
        return getBoolean("JiLiFixedFreeTimeAdShow", false);
    }

    public String getJiLiFixedFreeTimeAdId() {
        return getString("JiLiFixedFreeTimeAdId", "");
    }

    /**
     * The key name is "JiLiFixedFreeTimeSpaceType", without the "Ad" its siblings carry, and a
     * writer must use exactly this name.
     */
    public int getJiLiFixedFreeTimeSpaceType() {
        return getInt("JiLiFixedFreeTimeSpaceType", 0);
    }

    /**
     * Second counts default to 0 when the backend has sent nothing.
     */
    public int getExamsDriveShowSecond() {
        return getInt("ExamsDriveShowSecond", 0);
    }

    public int getPDFShowSecond() {
        return getInt("PDFShowSecond", 0);
    }

    public int getAppLooperShowSecond() {
        return getInt("AppLooperShowSecond", 0);
    }

    public String getJiLiAdFreeTimeId() {
        return getString("JiLiAdFreeTimeId", "");
    }

    public String getJiLiFixedFreeTimeId() {
        return getString("JiLiFixedFreeTimeId", "");
    }

    public int getJiLiAdFreeTime() {
        return getInt("JiLiAdFreeTime", 0);
    }


    public String getAdSceneFixedId() {
        return getString("AdSceneFixedId", "");
    }

    public int getAdSceneFixedStatus() {
        return getInt("AdSceneFixedStatus", 0);
    }

    public String getAdSceneFloatId() {
        return getString("AdSceneFloatId", "");
    }

    /**
     * MarketCommentUtils offers the comment only when this equals 1. The default 0 keeps the offer
     * off.
     */
    public int getAdSceneFloatStatus() {
        return getInt("AdSceneFloatStatus", 0);
    }

    public String getMarketCommentPraise() {
        return getString("MarketCommentPraise", "");
    }

    public int getMarketCommentBenefit() {
        return getInt("MarketCommentBenefit", 0);
    }

    /**
     * With the default 0, marketCommentLooperTask schedules nothing.
     */
    public int getMarketCommentLooperSecond() {
        return getInt("MarketCommentLooperSecond", 0);
    }

    public boolean getMarketCommented() {
        return getBoolean("MarketCommented", false);
    }

    public void setMarketCommented(boolean value) {
        put("MarketCommented", value);
    }

    /**
     * While this is true the looper posts no comment event. The value is stored in the file, so it
     * outlasts the process.
     */
    public boolean getMarketCommentShowing() {
        return getBoolean("MarketCommentShowing", false);
    }

    public void setMarketCommentShowing(boolean value) {
        put("MarketCommentShowing", value);
    }

    public boolean getMarketCommentFloatJumping() {
        return getBoolean("MarketCommentFloatJumping", false);
    }

    public void setMarketCommentFloatJumping(boolean value) {
        put("MarketCommentFloatJumping", value);
    }

    public int getSubjectType() {
        return getInt("SubjectType", 0);
    }

    public void setSubjectType(int value) {
        put("SubjectType", value);
    }

    /**
     * "C1/C2/C3" is returned until setSubjectTypeName stores a choice.
     */
    public String getSubjectTypeName() {
        return getString("SubjectTypeName", "C1/C2/C3");
    }

    public void setSubjectTypeName(String value) {
        put("SubjectTypeName", value);
    }

    /**
     * Each of the subject types 0 to 3 keeps its own saved position under a separate key, all
     * defaulting to 0.
     */
    public int getSubjectType0Position() {
        return getInt("SubjectType0Position", 0);
    }

    public void setSubjectType0Position(int value) {
        put("SubjectType0Position", value);
    }

    public int getSubjectType1Position() {
        return getInt("SubjectType1Position", 0);
    }

    public void setSubjectType1Position(int value) {
        put("SubjectType1Position", value);
    }

    public int getSubjectType2Position() {
        return getInt("SubjectType2Position", 0);
    }

    public void setSubjectType2Position(int value) {
        put("SubjectType2Position", value);
    }

    public int getSubjectType3Position() {
        return getInt("SubjectType3Position", 0);
    }

    public void setSubjectType3Position(int value) {
        put("SubjectType3Position", value);
    }

    public int getExamsWrongCount() {
        return getInt("ExamsWrongCount", 0);
    }

    public void setExamsWrongCount(int value) {
        put("ExamsWrongCount", value);
    }

    /**
     * Unlike the other flags this defaults to true.
     */
    public boolean getSwitchOpen() {
        return getBoolean("SwitchOpen", true);
    }

    public void setSwitchOpen(boolean value) {
        put("SwitchOpen", value);
    }

    public int getCurrentJiLiCount() {
        return getInt("CurrentJiLiCount", 0);
    }

    public void setCurrentJiLiCount(int value) {
        put("CurrentJiLiCount", value);
    }

    /**
     * The name gets the "feature_" prefix: getFeature("x") reads key "feature_x", and a missing
     * key reads false.
     */
    public boolean getFeature(String name) {
        return getBoolean("feature_" + name, false);
    }

    public void setMarketCommentJumpTime(long millis) {
        // millis is boxed to Long, so put stores it with putLong, which matches the getLong read
        // in getMarketCommentTime.
        put("MarketCommentJumpTime", millis);
    }

    /**
     * True when the user stayed away from the app for at least the seconds the backend asks for
     * since MarketCommentUtils noted the jump to the store.
     */
    public boolean getMarketCommentTime() {
        // A jump time of 0, the default, means no jump was recorded, so the result is false.
        long jumpTime = getLong("MarketCommentJumpTime", 0);
        // Example: jump at 10000 ms with MarketCommentSecond 30 becomes true from 40000 ms on.
        // With MarketCommentSecond unset (0), any recorded jump is already true.
        return jumpTime > 0 && System.currentTimeMillis() - jumpTime >= getInt("MarketCommentSecond", 0) * 1000L;
    }
}
