/*
 * MyBatis-Plus mapper for Schedule records, inheriting generic CRUD from BaseMapper and adding a
 * bulk delete filtered by tenant, mine, business type and time window.
 */
package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.Schedule;

import org.apache.ibatis.annotations.Param;

public interface ScheduleMapper extends BaseMapper<Schedule> {
    int deletedByTime(@Param("tenantId") String tenantId, @Param("mineId") String mineId,
                      @Param("businessTypeId") Long businessTypeId, @Param("startTime") String startTime, @Param("endTime") String endTime);
}
