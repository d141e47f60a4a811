/*
 * Default feedback limits: a gear bound of 5 and a normal outlet SS band from 10 to 15.
 */
package com.valdanix.jinyuan.imbs.support;

/**
 * 加药反馈的默认值
 */
public class Constants {

    /**
     * 反馈档位的默认上下限（档位值 -5 ~ 5）
     */
    public static final Integer DEFAULT_MAX_FEEDBACK = 5;

    /**
     * 出水 SS 正常范围的默认上限、下限
     */
    public static final Double DEFAULT_FEEDBACK_NORMAL_MAX = 15D;

    public static final Double DEFAULT_FEEDBACK_NORMAL_MIN = 10D;
}
