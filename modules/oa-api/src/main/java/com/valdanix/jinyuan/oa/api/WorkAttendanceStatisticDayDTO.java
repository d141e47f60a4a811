/*
 * Holds one day's attendance statistics row: a date string, user ids and mobiles each in one
 * string.
 */
package com.valdanix.jinyuan.oa.api;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @Description: 每日考勤统计
 */
@Data
public class WorkAttendanceStatisticDayDTO {

    private Long id;

    private String dataDate;

    private String dingtalkUserIds;

    private String mobiles;

    private LocalDateTime createTime;

}
