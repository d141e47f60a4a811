/*
 * Filters for listing attendance records by date range, one phone, a set of phones, clock status
 * or day, with page and size.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.util.HashSet;

import lombok.Data;

@Data
public class AttendanceRecordQuery {

    private String startDate;

    private String endDate;

    private String phone;

    private Integer clockStatus;

    private String attendanceDate;

    private HashSet<String> phoneList;

    private Integer page;

    private Integer size;
}
