package com.zalvenor.dldjk.listener;

public interface OnCarTypeListener {
    /**
     * type is the car type code sent to the inspection-date query, carType the label shown.
     */
    void onCarType(int type, String carType);
}
