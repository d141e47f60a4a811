/*
 * Formats date-times as yyyy-MM-dd HH:mm:ss and gives the first and last instants of a day. format
 * turns null into an empty string; startOfDay and endOfDay need a non-null date.
 */
package com.valdanix.jinyuan.flow.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * 时间格式化与一天的起止
 */
public final class TimeUtils {

    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TimeUtils() {
    }

    public static String format(LocalDateTime time) {
        return time == null ? "" : time.format(DF);
    }

    public static LocalDateTime startOfDay(LocalDate day) {
        return day.atStartOfDay();
    }

    public static LocalDateTime endOfDay(LocalDate day) {
        // LocalTime.MAX is 23:59:59.999999999, so this bound covers the day up to its last
        // nanosecond.
        return LocalDateTime.of(day, LocalTime.MAX);
    }
}
