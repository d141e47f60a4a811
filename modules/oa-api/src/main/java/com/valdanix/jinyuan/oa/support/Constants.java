/*
 * Shared constants: the integer zero, the first page number, and a formatter for second-precision
 * date-times.
 */
package com.valdanix.jinyuan.oa.support;

import java.time.format.DateTimeFormatter;

/**
 * Shared constants of the oa service.
 */
public final class Constants {

    private Constants() {
    }

    public static final Integer ZERO = 0;

    public static final Integer PAGE_NUM = 1;

    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
}
