/*
 * Timber tree that writes each message to Logcat through Log.println in 4000-character pieces; for
 * example, 9000 characters print as pieces of 4000, 4000 and 1000.
 */
package com.zalvenor.dldjk.helper;

import android.util.Log;

/**
 * 调试日志：输出到 Logcat，超长的日志分段打印
 */
public final class DebugLoggerTree extends Timber.Tree {

    private static final int MAX_LOG_LENGTH = 4000;

    @Override
    protected void log(int priority, String tag, String message) {
        if (message == null) {
            return;
        }
        for (int start = 0; start < message.length(); start += MAX_LOG_LENGTH) {
            Log.println(priority, tag, message.substring(start, Math.min(message.length(), start + MAX_LOG_LENGTH)));
        }
        // The loop prints nothing for an empty message, so it is printed once here.
        if (message.isEmpty()) {
            Log.println(priority, tag, message);
        }
    }
}
