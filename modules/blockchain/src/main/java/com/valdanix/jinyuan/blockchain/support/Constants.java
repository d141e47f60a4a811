/*
 * Shared formatters and flow limits for the blockchain module.
 */
package com.valdanix.jinyuan.blockchain.support;

import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;

/**
 * 系统常量
 */
public class Constants {

    /**
     * DF renders a full timestamp, DTF the date alone, and DTF_Chinese the date with Chinese year,
     * month and day markers.
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final DateTimeFormatter DTF_Chinese = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    /**
     * Rounds to two places and always prints both: 2 becomes 2.00, and 3.14159 becomes 3.14.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    /**
     * 流量计累计流量的最大值(满量程后归零)与最小值
     */
    public static final Double INSTRUMENT_MAX_FLOW = 99999999D;

    public static final Double INSTRUMENT_MIN_FLOW = 0D;

    /**
     * 单台流量计一天的最大流量
     */
    public static final Double INSTRUMENT_FLOW_DAY_MAX = 100000D;

    /**
     * 相邻两次累计流量允许的最大回落, 超过视为重置
     */
    public static final Double INSTRUMENT_MAX_INTERNAL_FLOW = 1000D;

    /**
     * 回落后读数仍大于此值时记为重置
     */
    public static final Double INSTRUMENT_RESET_MAX_FLOW = 1000D;
}
