package com.valdanix.jinyuan.warning.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding helpers for double values.
 */
public final class DoubleUtils {

    private DoubleUtils() {
    }

    /**
     * Rounds half up to len decimal places, e.g. 2.675 with len 2 gives 2.68.
     */
    public static Double fixNumber(Double value, int len) {
        return BigDecimal.valueOf(value).setScale(len, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds half up and prints exactly len decimal places, e.g. 50 with len 2 gives "50.00".
     */
    public static String fixStringNumber(Double value, int len) {
        return BigDecimal.valueOf(value).setScale(len, RoundingMode.HALF_UP).toPlainString();
    }
}
