/*
 * Provides the entry points for the protocol pages and two startup checks. The four protocol
 * methods only post a ProxyEvent with a title and an address, and a subscriber opens the page.
 * appShield restarts the ongoing ShieldUtils checks. shuangDianVpn looks for a VPN and then posts
 * SplashVpnEvent so the splash screen continues.
 */
package com.leon.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.leon.core.event.ProxyEvent;
import com.leon.core.event.SplashVpnEvent;
import com.leon.core.shield.ShieldUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 协议页面入口与启动时的盾检测、VPN 检测
 */
public class AppUtils {

    private static final String TAG = "app_utils";

    private static AppUtils instance;

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * 用户协议
     */
    public void yongHuXieYi(Context context) {
        post("用户协议", SPUtils.getInstance(context).getYongHuXieYi(), "pages/agreement.html");
    }

    /**
     * 隐私政策
     */
    public void yinSiZhengCe(Context context) {
        post("隐私政策", SPUtils.getInstance(context).getYinSiZhengCe(), "pages/privacy.html");
    }

    /**
     * 第三方SDK清单
     */
    public void sdkList(Context context) {
        post("第三方SDK清单", SPUtils.getInstance(context).getSdkList(), "pages/sdk-list.html");
    }

    /**
     * 个人信息共享清单
     */
    public void gongXiangQingDan(Context context) {
        post("个人信息共享清单", SPUtils.getInstance(context).getGongXiangQingDan(), "pages/sharing-list.html");
    }

    /**
     * 后台配置（appInfo）中的地址优先；首次启动同意协议前还没有配置，用后台上的默认页面
     */
    private void post(String title, String url, String defaultPath) {
        // TextUtils.isEmpty treats null and empty alike. For example, an empty privacy address
        // becomes getHost() plus pages/privacy.html, and getHost already ends with a slash.
        if (TextUtils.isEmpty(url)) {
            url = HttpUtils.getInstance().getHost() + defaultPath;
        }
        EventBus.getDefault().post(new ProxyEvent(title, url));
    }

    /**
     * 盾检测：为本次启动重新开启持续的检测（新增显示的录屏检测、定时的运行检测）。
     * 页面关闭时运行检测会被停止，所以每次启动都要重新开启。
     */
    public void appShield(Context context) {
        // screenRecord registers its display listener only once per application, so calling this
        // on each start just rechecks the displays. appRunningRecordDetect replaces any loop that
        // is still running.
        ShieldUtils.getInstance().screenRecord(context);
        ShieldUtils.getInstance().appRunningRecordDetect(context);
    }

    /**
     * 双点 VPN 检测：网络能力与网卡两处都查，任一处发现 VPN 即认为 VPN 已开启。
     * 检测结束发送 SplashVpnEvent，启动页继续请求广告配置。
     */
    public void shuangDianVpn(Context context) {
        // Short-circuits: the interface scan runs only when no network reports a VPN transport.
        boolean vpn = isVpnTransport(context) || isVpnInterface();
        Log.d(TAG, "vpn " + vpn);
        // Posted whatever the result, so the startup chain never waits on this check.
        EventBus.getDefault().post(new SplashVpnEvent());
    }

    private boolean isVpnTransport(Context context) {
        // getAllNetworks and NetworkCapabilities need API 21, so older systems report no VPN here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Looks at every network, not only the default one.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    private boolean isVpnInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return false;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                String name = networkInterface.getName();
                // An interface counts only while it is up and its name starts with tun, ppp or
                // pptp, for example tun0.
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "vpn interface " + e.getMessage());
        }
        return false;
    }
}
