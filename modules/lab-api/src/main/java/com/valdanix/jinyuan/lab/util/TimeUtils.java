/*
 * Shared date formats, plus helpers that turn a LocalDate into the first and last second of that
 * day for building inclusive time ranges.
 */
package com.valdanix.jinyuan.lab.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 时间工具
 */
public final class TimeUtils {

    /** yyyy-MM-dd HH:mm:ss格式时间解析器 */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** yyyy-MM-dd格式日期解析器 */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private TimeUtils() {
    }

    /** 某天0点 */
    public static LocalDateTime startOfDay(LocalDate date) {
        return date == null ? null : date.atStartOfDay();
    }

    /** 某天23:59:59 */
    public static LocalDateTime endOfDay(LocalDate date) {
        // The bound stops at 23:59:59 with zero nanoseconds, so a time such as 23:59:59.5 falls
        // after it; a null date gives null.
        return date == null ? null : date.atTime(23, 59, 59);
    }
}
