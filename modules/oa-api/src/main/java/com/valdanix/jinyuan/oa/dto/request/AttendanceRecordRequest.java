/*
 * Input for an attendance record or its adjustment: record id, user and phone, attendance and
 * adjusted dates and times, adjustment type and statuses.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class AttendanceRecordRequest {

    private Integer adjustType;

    private String attendanceDate;

    private String phone;

    private Long id;

    private String attendanceTime;

    private String adjustTime;

    private String userId;

    private Integer status;

    private Integer clockStatus;

    private String adjustDate;
}
