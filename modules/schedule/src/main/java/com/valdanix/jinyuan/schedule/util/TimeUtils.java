/*
 * Converts between java.time values and text using three fixed patterns. Null in gives null out,
 * and malformed text throws DateTimeParseException.
 */
package com.valdanix.jinyuan.schedule.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期时间与字符串互转：日期 yyyy-MM-dd，时间 HH:mm:ss，日期时间 yyyy-MM-dd HH:mm:ss
 */
public final class TimeUtils {

    /**
     * DateTimeFormatter is immutable, so these shared constants can be used from any thread.
     */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TimeUtils() {
    }

    public static String format(LocalDate date) {
        return date == null ? null : date.format(DATE);
    }

    public static String format(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.format(DATE_TIME);
    }

    public static LocalDate toLocalDate(String date) {
        return date == null ? null : LocalDate.parse(date, DATE);
    }

    /**
     * "HH:mm" 与 "HH:mm:ss" 都可解析
     */
    public static LocalTime toLocalTime(String time) {
        // Only a five-character input gets :00 appended, so 08:30 becomes 08:30:00, while 8:30
        // fails the HH:mm:ss parse.
        return time == null ? null : LocalTime.parse(time.length() == 5 ? time + ":00" : time, TIME);
    }
}
