/*
 * Formats and parses dates with the fixed patterns yyyy-MM-dd and yyyy-MM-dd HH:mm:ss, and derives
 * the start and end of a day. The format methods pass null through, while the parse methods throw
 * on null or mismatched text.
 */
package com.valdanix.jinyuan.patrol.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期时间的格式化与换算
 */
public final class TimeUtils {

    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** 时间下限：1970-01-01 00:00:00 */
    public static final LocalDateTime EPOCH_SECOND = LocalDateTime.of(1970, 1, 1, 0, 0, 0);

    private TimeUtils() {
    }

    public static String format(LocalDate date) {
        return date == null ? null : date.format(DATE_FORMATTER);
    }

    public static String format(LocalDateTime time) {
        return time == null ? null : time.format(DATE_TIME_FORMATTER);
    }

    public static LocalDate toLocalDate(String text) {
        return LocalDate.parse(text, DATE_FORMATTER);
    }

    public static LocalDateTime toLocalDateTime(String text) {
        return LocalDateTime.parse(text, DATE_TIME_FORMATTER);
    }

    /** HH:mm 或 HH:mm:ss */
    public static LocalTime toLocalTime(String text) {
        // Parses with the ISO local time format, so an hour without a leading zero, such as
        // "8:30", is rejected.
        return LocalTime.parse(text);
    }

    public static LocalDateTime startOfDay(LocalDate date) {
        return date.atStartOfDay();
    }

    public static LocalDateTime endOfDay(LocalDate date) {
        // LocalTime.MAX is 23:59:59.999999999, so the bound covers the day's last nanosecond;
        // DATE_TIME_FORMATTER prints it as 23:59:59.
        return date.atTime(LocalTime.MAX);
    }
}
