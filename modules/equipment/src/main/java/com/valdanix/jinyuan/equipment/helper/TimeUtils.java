package com.valdanix.jinyuan.equipment.helper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Converts between LocalDateTime and the "yyyy-MM-dd HH:mm:ss" text kept in the running records.
 */
public final class TimeUtils {

    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TimeUtils() {
    }

    /**
     * Text not in the exact pattern, such as a value without seconds, throws
     * DateTimeParseException; null also throws.
     */
    public static LocalDateTime toLocalDateTime(String time) {
        return LocalDateTime.parse(time, DF);
    }

    /**
     * Null in gives null out, unlike toLocalDateTime.
     */
    public static String format(LocalDateTime time) {
        return time == null ? null : DF.format(time);
    }
}
