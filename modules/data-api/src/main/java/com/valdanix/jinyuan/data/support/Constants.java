/*
 * Shared constants: small integers, a percentage ceiling, a limit on reading size, the days of the
 * monthly report cycle, date formatters and two decimal formats.
 */
package com.valdanix.jinyuan.data.support;

import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;

/**
 * 系统常量
 */
public class Constants {

    public static final Integer ZERO = 0;

    public static final Integer ONE = 1;

    public static final Integer ONE_NUM = 1;

    /**
     * 百分比
     */
    public static final Integer MAX_VAL = 100;

    /**
     * 一亿: 绝对值不小于此值的读数视为异常
     */
    public static final double HUN_MILLION = 100000000D;

    /**
     * 月报统计周期的起始日(上月该日至本月该日前一天)
     */
    public static final int REPORT_START_DAY = 26;

    /**
     * 此日之前仍重算上一统计周期
     */
    public static final int RE_CAL_REPORT_START_DAY = 28;

    /**
     * DateTimeFormatter instances are immutable, so these statics can be shared; DF includes time
     * to the second, DTF gives only the date.
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final DateTimeFormatter DTF_Chinese = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    /**
     * "0.00" pads to two places, so 1.5 gives "1.50"; FOUR_DECIMAL_FORMAT gives "1.5000". Both
     * round half-even by default.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    public static final DecimalFormat FOUR_DECIMAL_FORMAT = new DecimalFormat("0.0000");
}
