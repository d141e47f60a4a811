package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.StatsAttendance;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;

import java.time.LocalDate;
import java.util.List;

/**
 *  考勤日志服务
 */
public interface StatsAttendanceService extends IService<StatsAttendance> {

    /**
     * 查询指定时间指定矿区考勤情况
     * @param miningAreaId
     * @param startDate
     * @param endDate
     * @return java.util.List<com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO>
     */
    List<UserStatsAttendanceDTO> listAttendance(String miningAreaId, LocalDate startDate, LocalDate endDate);

}
