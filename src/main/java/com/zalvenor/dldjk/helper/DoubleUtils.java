/*
 * Does ratio arithmetic on BigDecimal values made with valueOf, which uses each double's shortest
 * decimal text, so 0.1 stays 0.1 rather than its binary expansion. Results are rounded half up and
 * converted back to Double.
 */
package com.zalvenor.dldjk.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算（比率、百分比）
 */
public class DoubleUtils {

    /** 除法默认保留的小数位数 */
    private static final int DIVIDE_SCALE = 10;

    private DoubleUtils() {
    }

    /**
     * v1 / v2 to ten decimal places, rounded half up; e.g. 7 / 9 = 0.7777777778. A zero divisor
     * throws ArithmeticException.
     */
    public static Double divide(Double v1, Double v2) {
        // A null argument fails on unboxing with a NullPointerException.
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.divide(b2, DIVIDE_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 * v2 rounded half up to the given number of decimal places; e.g. 0.7777777778 * 100 to
     * 2 places = 77.78.
     */
    public static Double mul(Double v1, Double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // Scale 0 rounds to a whole number; for example, 2.5 * 1 gives 3.0.
        return b1.multiply(b2).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
