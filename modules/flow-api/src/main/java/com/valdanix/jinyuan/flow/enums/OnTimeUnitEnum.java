/*
 * Lists time units from hour to month with codes 0 to 3 and short labels.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OnTimeUnitEnum {
    //0-小时 1-天 2-周 3-月
    HOUR(0, "时"),
    DAY(1, "天"),
    WEEK(2, "周"),
    MONTH(3, "月");

    private final Integer code;
    private final String value;
}
