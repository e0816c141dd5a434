/*
 * Checks the percentage path the screens use, DoubleUtils.divide followed by DoubleUtils.mul by
 * 100 to two places, on three ratios whose exact values round differently.
 */
package com.zalvenor.dldjk.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rates the screens show: the quotient keeps its precision and only the percentage is rounded.
 */
public class DoubleUtilsTest {

    /**
     * A delta of 0 demands the exact double, so any rounding drift fails.
     */
    @Test
    public void percentageIsRoundedHalfUpOnlyAfterTheDivision() {
        // 7 right of 9 shows 77.78, not 78.0 from a quotient rounded too early.
        assertEquals(77.78, DoubleUtils.mul(DoubleUtils.divide(7d, 9d), 100d, 2), 0);
        // 3 passed of 8: 0.375 -> 37.5
        assertEquals(37.5, DoubleUtils.mul(DoubleUtils.divide(3d, 8d), 100d, 2), 0);
        // 2 of 3: 66.666... rounds half up to 66.67
        assertEquals(66.67, DoubleUtils.mul(DoubleUtils.divide(2d, 3d), 100d, 2), 0);
    }
}
