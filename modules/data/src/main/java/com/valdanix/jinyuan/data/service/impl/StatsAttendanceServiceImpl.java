/*
 * Lists per-user daily work-order assignment totals for one mining area and day range, reading
 * StatsAttendance rows through MyBatis-Plus and mapping each to a UserStatsAttendanceDTO.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.StatsAttendance;
import com.valdanix.jinyuan.data.mapper.StatsAttendanceMapper;
import com.valdanix.jinyuan.data.service.StatsAttendanceService;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;

import java.time.LocalDate;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 统计每日工单分配 服务实现类
 * </p>
 */
@Service
public class StatsAttendanceServiceImpl extends ServiceImpl<StatsAttendanceMapper, StatsAttendance> implements StatsAttendanceService {

    @Override
    public List<UserStatsAttendanceDTO> listAttendance(String miningAreaId, LocalDate startDay, LocalDate endDay) {
        // between includes both startDay and endDay.
        List<StatsAttendance> rows = list(new LambdaQueryWrapper<StatsAttendance>()
                .between(StatsAttendance::getBusinessDay, startDay, endDay)
                .eq(StatsAttendance::getMiningAreaId, miningAreaId));
        // Produces one DTO per stored row without summing across days; finishNum and distributeNum
        // are widened to long.
        return StreamUtils.map(rows, r -> UserStatsAttendanceDTO.builder()
                .userId(r.getUserId())
                .miningAreaId(r.getMiningAreaId())
                .finishSum(r.getFinishNum().longValue())
                .distributeNum(r.getDistributeNum().longValue())
                .build());
    }
}
