/*
 * Computes per-day patrol statistics from task records for one business day, bounded by TimeUtils
 * start and end of that day. statsAttendance runs two queries, one for records created that day
 * and one for records finished (state YWC) that day. It splits each record's comma-separated mine
 * ids and counts per (mine, user) pair, plus one per-mine total row under the SYSTEM user id.
 * statsTaskSum resolves two business types by name for the configured tenant. For each mining area
 * from jcssManagerService it then asks getJi and getWan for created and finished counts, one count
 * query per call.
 */
package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;
import com.valdanix.jinyuan.patrol.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TaskRecordStatsService {

    /**
     * User id under which each mine's totals across all users are collected, giving one summary
     * row per mine next to the per-user rows.
     */
    private static final String SYSTEM = "0";
    /**
     * Business type names statsTaskSum looks up by exact match; if the tenant has no type with
     * this name, the matching DTO fields are not set.
     */
    private static final String SHENG_CHAN_XUN_JIAN = "生产巡检";
    private static final String SHE_BEI_WEI_YANG = "设备维养";

    @Resource
    private TaskRecordService taskRecordService;

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private BusinessTypeService businessTypeService;

    @Resource
    private TenantIdHolder tenantIdHolder;

    /**
     * 考勤统计
     */
    public List<UserStatsAttendanceDTO> statsAttendance(LocalDate businessDay) {
        LocalDateTime startTime = TimeUtils.startOfDay(businessDay);
        LocalDateTime endTime = TimeUtils.endOfDay(businessDay);

        // Null mineIds or userId are excluded because the split and the map key below need both.
        List<TaskRecord> oneDayDistributes = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
            .ge(TaskRecord::getCreateTime, startTime)
            .le(TaskRecord::getCreateTime, endTime)
            .isNotNull(TaskRecord::getMineIds)
            .isNotNull(TaskRecord::getUserId)
        );

        // Keyed by (mineId, userId); created and finished counts from both passes land in the same
        // row.
        Map<Pair<String, String>, UserStatsAttendanceDTO> resultMap = Maps.newHashMap();
        // Example: a record with mineIds "3,,5" and userId "u1" skips the blank element and adds 1
        // to distributeNum of (3,u1), (3,SYSTEM), (5,u1) and (5,SYSTEM); an id repeated in one
        // record, as in "3,3", counts twice.
        oneDayDistributes.forEach(taskRecord ->
            Arrays.stream(taskRecord.getMineIds().split(","))
                .filter(StringUtils::hasText)
                .forEach(mineId -> {
                    resultMap.compute(Pair.of(mineId, taskRecord.getUserId()), (key, oldValue) -> {
                        // A new key starts from a zero-count row; an existing row is kept and
                        // incremented.
                        UserStatsAttendanceDTO dto = Optional.ofNullable(oldValue).orElse(UserStatsAttendanceDTO.builder()
                            .userId(taskRecord.getUserId())
                            .miningAreaId(mineId)
                            .distributeNum(0L)
                            .finishSum(0L)
                            .build());
                        dto.setDistributeNum(dto.getDistributeNum() + 1);
                        return dto;
                    });

                    resultMap.compute(Pair.of(mineId, SYSTEM), (key, oldValue) -> {
                        UserStatsAttendanceDTO dto = Optional.ofNullable(oldValue).orElse(UserStatsAttendanceDTO.builder()
                            .userId(SYSTEM)
                            .miningAreaId(mineId)
                            .distributeNum(0L)
                            .finishSum(0L)
                            .build());
                        dto.setDistributeNum(dto.getDistributeNum() + 1);
                        return dto;
                    });
                })
        );

        // Selected by overTime, not createTime, so a task created on an earlier day but finished
        // today adds to finishSum only, and rows with distributeNum 0 can appear.
        List<TaskRecord> oneDayFinishes = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
            .ge(TaskRecord::getOverTime, startTime)
            .le(TaskRecord::getOverTime, endTime)
            .eq(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode())
            .isNotNull(TaskRecord::getMineIds)
            .isNotNull(TaskRecord::getUserId)
        );

        oneDayFinishes.forEach(taskRecord ->
            Arrays.stream(taskRecord.getMineIds().split(","))
                .filter(StringUtils::hasText)
                .forEach(mineId -> {
                    resultMap.compute(Pair.of(mineId, taskRecord.getUserId()), (key, oldValue) -> {
                        UserStatsAttendanceDTO dto = Optional.ofNullable(oldValue).orElse(UserStatsAttendanceDTO.builder()
                            .userId(taskRecord.getUserId())
                            .miningAreaId(mineId)
                            .distributeNum(0L)
                            .finishSum(0L)
                            .build());
                        dto.setFinishSum(dto.getFinishSum() + 1);
                        return dto;
                    });

                    resultMap.compute(Pair.of(mineId, SYSTEM), (key, oldValue) -> {
                        UserStatsAttendanceDTO dto = Optional.ofNullable(oldValue).orElse(UserStatsAttendanceDTO.builder()
                            .userId(SYSTEM)
                            .miningAreaId(mineId)
                            .distributeNum(0L)
                            .finishSum(0L)
                            .build());
                        dto.setFinishSum(dto.getFinishSum() + 1);
                        return dto;
                    });
                })
        );

        // Rows come back in hash map order, with no sorting.
        return Lists.newArrayList(resultMap.values());
    }

    /**
     * 统计任务数量
     */
    public List<TaskStatisticsSumDTO> statsTaskSum(LocalDate businessDay) {
        LocalDateTime startTime = TimeUtils.startOfDay(businessDay);
        LocalDateTime endTime = TimeUtils.endOfDay(businessDay);

        // 业务类型按名称分组
        List<BusinessType> businessTypes = businessTypeService.list(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getTenantId, tenantIdHolder.get()));
        // Blank names are dropped; when several types share a name, get(0) below uses the first
        // one in query order.
        Map<String, List<BusinessType>> bMap = businessTypes.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.groupingBy(BusinessType::getName));

        // Produces exactly one DTO per mining area, even when no business type matched.
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
        return StreamUtils.map(miningAreas, mine -> {
            TaskStatisticsSumDTO dto = new TaskStatisticsSumDTO();
            dto.setMiniId(mine.getId());
            if (bMap.containsKey(SHENG_CHAN_XUN_JIAN)) {
                Long businessId = bMap.get(SHENG_CHAN_XUN_JIAN).get(0).getId();
                //生产巡检任务总数
                dto.setPatrolTaskAll(getJi(startTime, endTime, businessId, mine.getId()));
                //生产巡检任务完成数
                dto.setPatrolTaskFinish(getWan(startTime, endTime, businessId, mine.getId()));
            }

            if (bMap.containsKey(SHE_BEI_WEI_YANG)) {
                Long businessId = bMap.get(SHE_BEI_WEI_YANG).get(0).getId();
                //设备维养总任务数
                dto.setMaintenanceTaskAll(getJi(startTime, endTime, businessId, mine.getId()));
                //设备维养任务完成数
                dto.setMaintenanceTaskFinish(getWan(startTime, endTime, businessId, mine.getId()));
            }
            return dto;
        });
    }

    // 统计时间段内创建的任务数
    private Integer getJi(LocalDateTime startTime, LocalDateTime endTime, Long businessId, String mineId) {
        // Counts records created within [startTime, endTime] (between is inclusive at both ends)
        // for one mine and business type; a blank mineId applies no mine filter.
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.between(TaskRecord::getCreateTime, startTime, endTime);
        if (StringUtils.hasText(mineId)) {
            // Matches the id as a whole element of the comma-joined mine ids, so id "1" does not
            // match records holding "11" or "21".
            wrapper.and(w -> w.eq(TaskRecord::getMineIds, mineId)
                .or().likeRight(TaskRecord::getMineIds, mineId + ",")
                .or().likeLeft(TaskRecord::getMineIds, "," + mineId)
                .or().like(TaskRecord::getMineIds, "," + mineId + ","));
        }
        // A record matches when either its parent or its child business type equals businessId.
        wrapper.and(e -> e.eq(TaskRecord::getBusinessTypeId, businessId).or(x -> x.eq(TaskRecord::getBusinessTypeChildId, businessId)));
        // Math.toIntExact throws ArithmeticException if the count exceeds the int range.
        return Math.toIntExact(taskRecordService.count(wrapper));
    }

    // 统计时间段内完成的任务数
    private Integer getWan(LocalDateTime startTime, LocalDateTime endTime, Long businessId, String mineId) {
        // Same filter as getJi, but the window applies to overTime and only finished (YWC) records
        // count.
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.between(TaskRecord::getOverTime, startTime, endTime);
        if (StringUtils.hasText(mineId)) {
            wrapper.and(w -> w.eq(TaskRecord::getMineIds, mineId)
                .or().likeRight(TaskRecord::getMineIds, mineId + ",")
                .or().likeLeft(TaskRecord::getMineIds, "," + mineId)
                .or().like(TaskRecord::getMineIds, "," + mineId + ","));
        }
        wrapper.eq(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode());
        wrapper.and(e -> e.eq(TaskRecord::getBusinessTypeId, businessId).or(x -> x.eq(TaskRecord::getBusinessTypeChildId, businessId)));
        return Math.toIntExact(taskRecordService.count(wrapper));
    }
}
