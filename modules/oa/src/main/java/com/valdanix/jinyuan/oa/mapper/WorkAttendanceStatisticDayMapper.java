/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for
 * WorkAttendanceStatisticDay entity rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceStatisticDay;

public interface WorkAttendanceStatisticDayMapper extends BaseMapper<WorkAttendanceStatisticDay> {
}
