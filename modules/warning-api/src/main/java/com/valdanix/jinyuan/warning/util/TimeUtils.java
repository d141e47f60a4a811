/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text, epoch milliseconds and LocalDateTime, using the
 * system default time zone. A null input always gives null, except in min and max.
 */
package com.valdanix.jinyuan.warning.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Conversions between date-time text ("yyyy-MM-dd HH:mm:ss"), epoch milliseconds and LocalDateTime
 * in the system time zone.
 */
public final class TimeUtils {

    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TimeUtils() {
    }

    public static String format(LocalDateTime time) {
        return time == null ? null : DATE_TIME_FORMATTER.format(time);
    }

    /**
     * Text in any other layout, such as one without seconds, makes the parse throw
     * DateTimeParseException.
     */
    public static LocalDateTime toLocalDateTime(String text) {
        return text == null ? null : LocalDateTime.parse(text, DATE_TIME_FORMATTER);
    }

    public static LocalDateTime toLocalDateTime(Long millis) {
        return millis == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    /**
     * Epoch milliseconds drop any part below one millisecond, so a round trip through
     * toLocalDateTime(Long) loses that precision.
     */
    public static Long timestamp(LocalDateTime time) {
        return time == null ? null : time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Neither argument may be null; when both times are equal the first one is returned. The same
     * holds for max.
     */
    public static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? b : a;
    }

    public static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? b : a;
    }
}
