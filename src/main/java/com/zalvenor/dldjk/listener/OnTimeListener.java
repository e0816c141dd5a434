package com.zalvenor.dldjk.listener;

public interface OnTimeListener {
    /**
     * The picked time as text, HH时mm分ss秒.
     */
    void onTime(String time);
}
