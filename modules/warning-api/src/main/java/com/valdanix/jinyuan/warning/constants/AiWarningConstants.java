package com.valdanix.jinyuan.warning.constants;

/**
 * Multiple-trigger marks of AI warnings: how many earlier warnings of the same camera and scene
 * within a day, a week or a month mark a warning, and how many of their ids are kept.
 */
public final class AiWarningConstants {

    /**
     * These marks are boxed Integers, so compare them with equals; == depends on the small-value
     * cache.
     */
    public static final Integer MULTIPLE_TRIGGER_SIGN_NO = 0;
    public static final Integer MULTIPLE_TRIGGER_SIGN_DAY = 1;
    public static final Integer MULTIPLE_TRIGGER_SIGN_WEEK = 2;
    public static final Integer MULTIPLE_TRIGGER_SIGN_MONTH = 3;

    /**
     * Window counts rise from day to month, 2, 5 then 10, and all stay below the cap of 20 kept
     * ids.
     */
    public static final int MULTIPLE_TRIGGER_DAY_NUM = 2;
    public static final int MULTIPLE_TRIGGER_WEEK_NUM = 5;
    public static final int MULTIPLE_TRIGGER_MONTH_NUM = 10;

    public static final int MULTIPLE_TRIGGER_MAX_NUM = 20;

    private AiWarningConstants() {
    }
}
