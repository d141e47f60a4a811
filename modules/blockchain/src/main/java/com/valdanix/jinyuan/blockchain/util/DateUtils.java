/*
 * Expands a date range into its calendar days.
 */
package com.valdanix.jinyuan.blockchain.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 两个日期(含)之间的每一天, yyyy-MM-dd
     */
    public static List<String> getBetweenDays(String startDate, String endDate) {
        // If either bound is blank the method returns null, not an empty list.
        if (StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) {
            return null;
        }
        List<String> days = new ArrayList<>();
        // Only the first ten characters are parsed, so full timestamps work, but strings shorter
        // than ten throw; a start after the end yields an empty list.
        LocalDate end = LocalDate.parse(endDate.substring(0, 10));
        for (LocalDate d = LocalDate.parse(startDate.substring(0, 10)); !d.isAfter(end); d = d.plusDays(1)) {
            days.add(d.toString());
        }
        return days;
    }
}
