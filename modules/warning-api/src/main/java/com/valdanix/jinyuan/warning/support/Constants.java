/*
 * Constants used across the warning service: the integer zero, the first page number, and
 * date-time and date text patterns. The class cannot be instantiated.
 */
package com.valdanix.jinyuan.warning.support;

import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;

/**
 * Shared constants of the warning service.
 */
public final class Constants {

    public static final Integer ZERO = 0;

    /**
     * Page numbers count from 1, so this is the first page of a paged query.
     */
    public static final Integer PAGE_NUM = 1;

    /**
     * Uses the same pattern as TimeUtils.DATE_TIME_FORMATTER, so text made with one can be parsed
     * with the other.
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    private Constants() {
    }
}
