/*
 * Names three reporting periods, each with a display label read through the Lombok-generated
 * getName getter.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum AttendanceTimeTypeEnum {
    TODAY("当天"),
    THIS_WEEK("当周"),
    THIS_MONTH("当月");
    String name;
}
