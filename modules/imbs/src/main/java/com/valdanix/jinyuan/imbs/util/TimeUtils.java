/*
 * Provides a shared yyyy-MM-dd HH:mm:ss formatter and a 1970-01-01 start constant. format needs a
 * non-null time.
 */
package com.valdanix.jinyuan.imbs.util;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * 时间格式：yyyy-MM-dd HH:mm:ss
 */
public final class TimeUtils {

    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 1970-01-01 00:00:00，无更早记录时的起点
     */
    public static final LocalDateTime EPOCH_SECOND = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);

    private TimeUtils() {
    }

    public static String format(LocalDateTime time) {
        return time.format(DATE_TIME_FORMATTER);
    }
}
