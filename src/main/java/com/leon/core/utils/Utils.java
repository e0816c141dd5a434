/*
 * Shared helpers reached through one lazily created instance: copying text to the clipboard,
 * reading the version name and channel name, and opening the filing lookup site. Each lookup falls
 * back to build constants when the package manager cannot answer. Opening the site falls back to
 * copying its address, so the user still gets something on every path.
 */
package com.leon.core.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvenor.dldjk.BuildConfig;

/**
 * 通用工具：复制、版本号、渠道名、备案号查询
 */
public class Utils {

    /**
     * 工信部备案查询网站
     */
    private static final String BEI_AN_URL = "https://beian.miit.gov.cn/";

    private static Utils instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * 复制文本到剪贴板，null 按空文本处理
     */
    public void copy(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // A null text would otherwise go into the clip, so it becomes an empty string; with no
            // clipboard service nothing happens.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * 应用版本名，如 1.0.0
     */
    public String getVersion(Context context) {
        try {
            // Reads the installed package's versionName; the compiled-in VERSION_NAME is used only
            // if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * 渠道名：清单中 UMENG_CHANNEL 的值，没有时为构建渠道
     */
    public String getChannelName(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in at all; without it the bundle
            // comes back empty and the flavor is always used.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && !TextUtils.isEmpty(metaData.getString("UMENG_CHANNEL"))) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when the lookup fails, there is no meta-data bundle, or the UMENG_CHANNEL value
        // is missing or empty.
        return BuildConfig.FLAVOR;
    }

    /**
     * 打开备案查询网站
     */
    public void beiAnHaoJump(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BEI_AN_URL));
        // NEW_TASK lets the view intent start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no app able to handle the view intent, the address is copied instead and no
            // error is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有浏览器时复制网址
            copy(BEI_AN_URL, context);
        }
    }
}
