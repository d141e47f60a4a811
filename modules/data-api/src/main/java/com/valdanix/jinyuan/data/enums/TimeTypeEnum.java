/*
 * Lists report periods from daily to yearly plus a custom one, with codes 1 to 6; Lombok generates
 * the constructor and the getCode and getDesc getters.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 报表时间类型
 */
@AllArgsConstructor
public enum TimeTypeEnum {


    DAY(1, "日报表"),
    WEEK(2, "周报表"),
    MONTH(3, "月报表"),
    QUARTER(4, "季报表"),
    YEAR(5, "年报表"),
    CUSTOM(6, "自定义");

    @Getter
    Integer code;
    @Getter
    String desc;


}
