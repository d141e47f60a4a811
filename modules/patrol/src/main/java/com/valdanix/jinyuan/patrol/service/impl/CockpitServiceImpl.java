/*
 * Loads the task records for the given mining areas and an optional creation-time window, then
 * splits them into three categories by the code of each record's child business type. Each
 * category gets a planned count (all its records) and an actual count (those in the finished
 * state). Business type ids are mapped to codes once, and six filters over the same loaded list
 * produce the totals.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.response.PatrolTotalDTO;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.CockpitService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 驾驶舱：时间段内所选矿区的巡检、维修、保养任务数（计划=全部任务，执行=已完成）
 */
@Service
public class CockpitServiceImpl implements CockpitService {

    @Resource
    private TaskRecordService taskRecordService;

    @Resource
    private BusinessTypeService businessTypeService;

    @Override
    public PatrolTotalDTO queryPatrolTotal(String startTime, String endTime, List<String> facilityIds) {
        // A blank start or end time drops that bound, so leaving both blank counts the areas'
        // records across all time. The bounds are compared with createTime as the given strings.
        List<TaskRecord> records = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
                .in(TaskRecord::getMiningAreaId, facilityIds)
                .ge(StringUtils.hasText(startTime), TaskRecord::getCreateTime, startTime)
                .le(StringUtils.hasText(endTime), TaskRecord::getCreateTime, endTime));
        // toMap keeps the first code for a duplicate id and returns an empty map when the list is
        // null.
        Map<Long, String> codes = StreamUtils.toMap(businessTypeService.list(), BusinessType::getId, BusinessType::getCode);
        Predicate<TaskRecord> repair = r -> "weixiu".equals(codes.get(r.getBusinessTypeChildId()));
        Predicate<TaskRecord> maintain = r -> "baoyang".equals(codes.get(r.getBusinessTypeChildId()));
        // Patrol is everything that is neither repair nor maintain. This includes records whose
        // child type id is null or missing from the map, because codes.get then returns null.
        Predicate<TaskRecord> patrol = repair.or(maintain).negate();
        // Objects.equals tolerates a null state, which simply counts as not finished.
        Predicate<TaskRecord> done = r -> Objects.equals(r.getState(), TaskRecordStateEnum.YWC.getCode());
        PatrolTotalDTO total = new PatrolTotalDTO();
        // Example: records with codes weixiu (finished), weixiu (open) and an unknown id give
        // planRepair 2, factRepair 1 and planPatrol 1.
        total.setPlanPatrolNum(StreamUtils.filter(records, patrol).size());
        total.setFactPatrolNum(StreamUtils.filter(records, patrol.and(done)).size());
        total.setPlanRepairNum(StreamUtils.filter(records, repair).size());
        total.setFactRepairNum(StreamUtils.filter(records, repair.and(done)).size());
        total.setPlanMaintainNum(StreamUtils.filter(records, maintain).size());
        total.setFactMaintainNum(StreamUtils.filter(records, maintain.and(done)).size());
        return total;
    }
}
