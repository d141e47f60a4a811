package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.Schedule;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 排班信息表 Mapper 接口
 * </p>
 *
 */
public interface ScheduleMapper extends BaseMapper<Schedule> {

    /**
     * 删除指定时间范围内的排班
     */
    int deletedByTime(@Param("tenantId") String tenantId,
                      @Param("mineId") String mineId,
                      @Param("productionLineId") String  productionLineId,
                      @Param("businessTypeId") Long businessTypeId,
                      @Param("startTime") String startTime,
                      @Param("endTime") String endTime);

}
