package com.valdanix.jinyuan.equipment.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Day lists for the reach-rate comparison charts.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Every day from start to end inclusive as "yyyy-MM-dd"; null when either bound is blank.
     */
    public static List<String> getBetweenDays(String startDate, String endDate) {
        // A blank bound gives null rather than an empty list, so callers must check for null.
        if (StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) {
            return null;
        }
        List<String> days = new ArrayList<>();
        // Only the first ten characters are parsed, so any time part is cut off; shorter text
        // throws StringIndexOutOfBoundsException.
        LocalDate end = LocalDate.parse(endDate.substring(0, 10));
        // A start later than the end yields an empty list.
        for (LocalDate d = LocalDate.parse(startDate.substring(0, 10)); !d.isAfter(end); d = d.plusDays(1)) {
            days.add(d.toString());
        }
        return days;
    }
}
