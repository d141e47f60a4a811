/*
 * Returns per-day maintenance and patrol task counts per mining area for a date range. Today's
 * figures are fetched live from the patrol service when the range includes today, and any other
 * days come from stored StatsTaskSum rows; both are mapped to StatsTaskSumRes and joined into one
 * list.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.StatsTaskSum;
import com.valdanix.jinyuan.data.dto.response.StatsTaskSumRes;
import com.valdanix.jinyuan.data.mapper.StatsTaskSumMapper;
import com.valdanix.jinyuan.data.request.StatsTaskSearchDTO;
import com.valdanix.jinyuan.data.service.StatsTaskSumService;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;
import com.valdanix.jinyuan.patrol.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.ui.ITaskRecordFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class StatsTaskSumServiceImpl extends ServiceImpl<StatsTaskSumMapper, StatsTaskSum> implements StatsTaskSumService {

    /**
     * Patrol service client that gives today's task totals, which are not read from the local
     * table.
     */
    @Resource
    ITaskRecordFeignClient iTaskRecordFeignClient;

    @Override
    public List<StatsTaskSumRes> statsTask(StatsTaskSearchDTO req) {
        List<StatsTaskSumRes> result = Lists.newArrayList();
        // Lists the days between the date parts of the start and end values, which is used only to
        // decide whether today needs a live lookup.
        List<LocalDate> days = TimeUtils.listDays(req.getStartTime().toLocalDate(), req.getEndTime().toLocalDate());
        LocalDate today = LocalDate.now();
        if (days.contains(today)) {
            // A null response gives an empty list, so the stored rows are still returned when the
            // remote call yields nothing.
            List<TaskStatisticsSumDTO> todayDayStats = Optional.ofNullable(iTaskRecordFeignClient.statsTaskSum(TimeUtils.format(today)))
                    .map(RestResponse::getData).orElse(Lists.newArrayList());
            // Filtering happens after mapping because the mining area id is copied from the remote
            // field first; an empty or missing area list keeps every area.
            List<StatsTaskSumRes> todayData = todayDayStats.stream()
                    .map(s -> StatsTaskSumRes.builder()
                            .miningAreaId(s.getMiniId())
                            .businessDay(today)
                            .maintenanceTaskAll(s.getMaintenanceTaskAll())
                            .maintenanceTaskFinish(s.getMaintenanceTaskFinish())
                            .patrolTaskAll(s.getPatrolTaskAll())
                            .patrolTaskFinish(s.getPatrolTaskFinish())
                            .build())
                    .filter(s -> CollectionUtils.isEmpty(req.getMiningAreaIds()) || req.getMiningAreaIds().contains(s.getMiningAreaId()))
                    .collect(Collectors.toList());
            result.addAll(todayData);
        }
        LambdaQueryWrapper<StatsTaskSum> wrapper = new LambdaQueryWrapper<>();
        // The area condition is added only when areas were given, matching the filter on today's
        // live data.
        wrapper.in(CollectionUtils.isNotEmpty(req.getMiningAreaIds()), StatsTaskSum::getMiningAreaId, req.getMiningAreaIds());
        // The start bound uses the date part of the start value; the end bound uses the full end value.
        wrapper.ge(StatsTaskSum::getBusinessDay, req.getStartTime().toLocalDate());
        wrapper.le(StatsTaskSum::getBusinessDay, req.getEndTime());
        List<StatsTaskSum> list = this.list(wrapper);
        List<StatsTaskSumRes> historyData = StreamUtils.map(list, s -> StatsTaskSumRes.builder()
                .miningAreaId(s.getMiningAreaId())
                .businessDay(s.getBusinessDay())
                .maintenanceTaskAll(s.getMaintenanceTaskAll())
                .maintenanceTaskFinish(s.getMaintenanceTaskFinish())
                .patrolTaskAll(s.getPatrolTaskAll())
                .patrolTaskFinish(s.getPatrolTaskFinish())
                .build());
        // Today's live rows come first in the result, followed by the stored rows in the order the
        // query returned them.
        result.addAll(historyData);
        return result;
    }
}
