package com.zalvenor.dldjk.helper.countdown;

/**
 * Hears a CountDownTimerSupport on the main thread.
 */
public interface OnCountDownTimerListener {

    /**
     * @param millisUntilFinished time left
     */
    void onTick(long millisUntilFinished);

    void onFinish();

    /**
     * The timer was stopped before its end.
     */
    void onCancel();
}
