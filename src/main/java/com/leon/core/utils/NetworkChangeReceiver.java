/*
 * Shows a short toast when a connectivity broadcast arrives and no active network is connected.
 * The sticky broadcast that is delivered at registration is skipped, so registering while offline
 * shows nothing.
 */
package com.leon.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.zalvenor.dldjk.R;

/**
 * 网络变化监听：网络断开时提示用户
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 注册时系统会立即补发一次当前状态，这一次不提示
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Log.d("network_change", "connected " + connected);
        if (!connected) {
            Toast.makeText(context, R.string.common_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
