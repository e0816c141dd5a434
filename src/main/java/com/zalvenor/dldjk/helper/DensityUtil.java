/*
 * Only the static helpers inherited from ScreenUtils are used; the private constructor blocks
 * instances.
 */
package com.zalvenor.dldjk.helper;

import com.leon.core.utils.ScreenUtils;

/**
 * 单位换算：dp2px 等来自 {@link ScreenUtils}。
 */
public class DensityUtil extends ScreenUtils {

    private DensityUtil() {
    }
}
