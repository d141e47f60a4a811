/*
 * Converts between LocalDate, LocalDateTime and text in the yyyy-MM-dd and yyyy-MM-dd HH:mm:ss
 * patterns. It also maps year-based period numbers (day, week, month, quarter) to a start date,
 * formats second counts as a day/hour/minute/second string, and expands a date range into its
 * days. The methods share only the two formatter constants, so they can be called in any order.
 * Several return null for a null argument instead of throwing.
 */
package com.valdanix.jinyuan.data.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.experimental.UtilityClass;

/**
 * Lombok's UtilityClass makes every field and method here static and the class non-instantiable,
 * so the formatters are shared constants.
 */
@UtilityClass
public class TimeUtils {

    /**
     * yyyy-MM-dd HH:mm:ss格式时间解析器
     */
    public final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * yyyy-MM-dd格式日期解析器
     */
    public final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * 某天0点
     */
    public LocalDateTime startOfDay(LocalDate date) {
        return Optional.ofNullable(date).map(LocalDate::atStartOfDay).orElse(null);
    }

    /**
     * 某天23:59:59
     */
    public LocalDateTime endOfDay(LocalDate date) {
        // The time has no fraction of a second, so instants after 23:59:59.000 on the same day
        // fall after this value.
        return Optional.ofNullable(date).map(day -> day.atTime(23,59,59)).orElse(null);
    }

    /**
     * 昨天
     */
    public LocalDate yesterday() {
        return LocalDate.now().minusDays(1);
    }

    /**
     * 某年中的第几天
     */
    public LocalDate parseDayOfYear(Integer year, Integer dayOfYear) {
        // Day 1 gives January 1 and day 32 gives February 1; values beyond the year's length roll
        // into the next year.
        return LocalDate.of(year, 1, 1).plusDays(dayOfYear - 1);
    }

    /**
     * 某年中的第几周所从属的那天
     */
    public LocalDate parseStartWeekOfYear(Integer year, Integer weekOfYea) {
        // Adds the week count to January 1, then steps back to a Monday. Landing on a Wednesday
        // (value 3) moves back 2 days, while landing exactly on a Monday moves back a full 7 days.
        LocalDate day = LocalDate.of(year, 1, 1).plusWeeks(weekOfYea);
        Integer num = day.getDayOfWeek().getValue();
        if(num == 1){
            return day.minusDays(7);
        }
        return day.minusDays(num - 1);
    }

    /**
     * 某年中的第几个月所从属的那天
     */
    public LocalDate parseStartMonthOfYear(Integer year, Integer month) {
        return LocalDate.of(year, 1, 1).plusMonths(month - 1);
    }

    /**
     * 某年中的第几个季度所从属的那天
     */
    public LocalDate parseStartQuarterOfYear(Integer year, Integer quarter) {
        // Quarter 1 starts in January, quarter 2 in April (3 months added), and quarter 4 in
        // October.
        return LocalDate.of(year, 1, 1).plusMonths((quarter - 1) * 3L);
    }

    /**
     * 某月, 以字符串形式表示
     */
    public String formatMonth(LocalDate day) {
        // LocalDate.toString gives yyyy-MM-dd, so the first seven characters are yyyy-MM.
        return day.toString().substring(0, 7);
    }

    /**
     * 日期格式转化为yyyy-MM-dd HH:mm:ss格式
     */
    public String format(LocalDateTime time) {
        return time.format(DATE_TIME_FORMATTER);
    }

    /**
     * 日期格式转化为yyyy-MM-dd格式
     */
    public String format(LocalDate date) {
        return Optional.ofNullable(date).map(day -> day.format(DATE_FORMATTER)).orElse(null);
    }

    /**
     * yyyy-MM-dd HH:mm:ss格式字符串转化为日期时间
     */
    public LocalDateTime toLocalDateTime(String time) {
        return Optional.ofNullable(time).map(s -> LocalDateTime.parse(s, DATE_TIME_FORMATTER)).orElse(null);
    }

    /**
     * yyyy-MM-dd格式字符串转化为日期
     */
    public LocalDate toLocalDate(String time) {
        return Optional.ofNullable(time).map(s -> LocalDate.parse(s, DATE_FORMATTER)).orElse(null);
    }

    /**
     * 秒转为时长
     */
    public String convertDuration(Integer secondNum) {
        if (Objects.isNull(secondNum)) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        if (secondNum < 0) {
            result.append("-");
            //秒数为负时,先取绝对值
            secondNum = Math.abs(secondNum);
        }
        Integer second = secondNum;
        //转换为天时分秒, 较大单位出现后, 较小单位即使为0也输出
        Integer day_second = Math.toIntExact(TimeUnit.DAYS.toSeconds(1));
        // Each unit check compares against the original total, not the remainder, so once a larger
        // unit applies, smaller ones print even when zero. For example, 3600 gives 1时0分0秒, 90061
        // gives 1天1时1分1秒, and -65 gives -1分5秒.
        if (secondNum >= day_second) {
            result.append(second / day_second).append("天");
            second %= day_second;
        }
        Integer hour_second = Math.toIntExact(TimeUnit.HOURS.toSeconds(1));
        if (secondNum >= hour_second) {
            result.append(second / hour_second).append("时");
            second %= hour_second;
        }
        Integer minute_second = Math.toIntExact(TimeUnit.MINUTES.toSeconds(1));
        if (secondNum >= minute_second) {
            result.append(second / minute_second).append("分");
            second %= minute_second;
        }
        result.append(second).append("秒");

        return result.toString();
    }

    /**
     * 起止时间的相隔的每天
     */
    public List<LocalDate> listDays(LocalDate startInclusive, LocalDate endInclusive) {
        // Both ends are included, so equal dates give a one-day list. When the start is after the
        // end, the count is negative and the list is empty.
        int duration = (int) startInclusive.until(endInclusive, ChronoUnit.DAYS);
        return IntStream.rangeClosed(0, duration)
                .mapToObj(startInclusive::plusDays)
                .collect(Collectors.toList());
    }
}
