package com.zalvenor.dldjk.helper.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down from millisInFuture, calling onTick(millis left) every countDownInterval on the main
 * thread, then onFinish. stop() ends it early (onCancel).
 */
public class CountDownTimerSupport {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener listener;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.onTick(0);
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) listener.onTick(left);
            // The next tick lands on the next whole interval before the end.
            long delay = left % countDownInterval;
            handler.postDelayed(this, delay == 0 ? countDownInterval : delay);
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval > 0 ? countDownInterval : 1000;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) return;
        running = true;
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.postDelayed(tick, countDownInterval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) listener.onCancel();
        }
    }
}
