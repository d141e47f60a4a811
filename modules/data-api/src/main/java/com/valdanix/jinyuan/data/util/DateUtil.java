/*
 * Extends hutool's DateUtil with a day-by-day list between two dates and the ISO week count of a
 * year.
 */
package com.valdanix.jinyuan.data.util;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

/**
 * 日期工具: hutool的DateUtil, 另加按天列举、一年的周数
 */
public class DateUtil extends cn.hutool.core.date.DateUtil {

    /**
     * 两天之间(含两端)的每一天, yyyy-MM-dd, 升序
     */
    public static List<String> getBetweenDays(String startDay, String endDay) {
        List<String> days = new ArrayList<>();
        // Only the first ten characters are read, so yyyy-MM-dd HH:mm:ss input works, and shorter
        // text throws.
        LocalDate end = LocalDate.parse(endDay.substring(0, 10));
        // If the start is after the end, the loop never runs and the list is empty.
        for (LocalDate day = LocalDate.parse(startDay.substring(0, 10)); !day.isAfter(end); day = day.plusDays(1)) {
            days.add(day.toString());
        }
        return days;
    }

    /**
     * 两天之间(含两端)的每一天, 升序
     */
    public static List<String> getTwoDaysDayAsc(String startDay, String endDay) {
        return getBetweenDays(startDay, endDay);
    }

    /**
     * 某年的最大周数(52或53)
     */
    public static int getMaxWeekNumOfYear(int year) {
        // December 28 always lies in the last ISO week of its own year, so its week number equals
        // the year's week count.
        return LocalDate.of(year, 12, 28).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
}
