/*
 * Builds the action log view of tasks: it loads their log rows in creation order, then turns each
 * task's rows into a detail list plus a summary of steps. The summary covers dispatch, optional
 * transfer, handling and optional approval, each flagged done or not. The handling and approval
 * flags depend on the last logged action and the task state. Only tasks whose child business type
 * is "weixiu" or "baoyang" in the user's tenant get an approval step.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecordLog;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogDetailDto;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogDto;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogSummaryDto;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.mapper.TaskRecordLogMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.TaskRecordLogService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * @description 行动记录表业务层接口实现层
 */
@Service
public class TaskRecordLogServiceImpl extends ServiceImpl<TaskRecordLogMapper, TaskRecordLog> implements TaskRecordLogService {

    /**
     * These strings are matched against TaskRecordLog actionType values and are also used as the
     * names of the summary nodes.
     */
    public static final String DISTRIBUTE_ACTION_TYPE = "下派";
    public static final String TRANSFER_ACTION_TYPE = "转派";
    public static final String DEAL_ACTION_TYPE = "办理";
    public static final String APPROVAL_ACTION_TYPE = "审批";

    @Resource
    TaskRecordService taskRecordService;

    @Resource
    BusinessTypeService businessTypeService;

    /**
     * Loads a single task's log view and throws UnifiedException when the task id is unknown.
     */
    @Override
    public TaskRecordLogDto getLog(SimpleUserDTO user, Long taskRecordId) {
        TaskRecord taskRecord = taskRecordService.getById(taskRecordId);
        if (Objects.isNull(taskRecord)) {
            throw new UnifiedException("任务不存在");
        }
        // getTaskLogs returns one DTO per input task, so getOnlyElement always finds exactly one.
        return Iterables.getOnlyElement(getTaskLogs(user, Lists.newArrayList(taskRecord)));
    }

    @Override
    public List<TaskRecordLogDto> getTaskLogs(SimpleUserDTO user, List<TaskRecord> taskRecords) {
        // The early return yields an empty list for null or empty input and avoids an IN query
        // with no values.
        if (CollectionUtils.isEmpty(taskRecords)) {
            return Lists.newArrayList();
        }
        // 获取日志
        List<TaskRecordLog> dataList = list(new LambdaQueryWrapper<TaskRecordLog>()
                .in(TaskRecordLog::getTaskRecordId, StreamUtils.map(taskRecords, TaskRecord::getId))
                .orderByAsc(TaskRecordLog::getCreateTime));
        // The rows are read in ascending createTime order, and each detail list keeps that order.
        // buildSummary relies on this to find the last action.
        List<TaskRecordLogDetailDto> details = StreamUtils.map(dataList, log -> TaskRecordLogDetailDto.builder()
                .id(log.getId())
                .taskRecordId(log.getTaskRecordId())
                .actionType(log.getActionType())
                .actionDescription(log.getActionDescription())
                .actionOpinion(log.getActionOpinion())
                .createTime(log.getCreateTime())
                .build());
        Map<Long, List<TaskRecordLogDetailDto>> detailMap = StreamUtils.groupBy(details, TaskRecordLogDetailDto::getTaskRecordId);
        // 维修、养护业务类型，任务有审批操作
        List<BusinessType> weiBaoTypes = businessTypeService.list(new LambdaQueryWrapper<BusinessType>()
                .in(BusinessType::getCode, Lists.newArrayList("weixiu", "baoyang"))
                .eq(BusinessType::getTenantId, user.getTenantId()));
        // The business types are looked up once per call and shared by every task. A task with no
        // log rows gets an empty detail list.
        return StreamUtils.map(taskRecords, taskRecord -> {
            List<TaskRecordLogDetailDto> detail = detailMap.getOrDefault(taskRecord.getId(), Lists.newArrayList());
            List<TaskRecordLogSummaryDto> nodes = buildSummary(detail, weiBaoTypes, taskRecord);
            return TaskRecordLogDto.of(taskRecord.getId(), nodes, detail);
        });
    }

    /**
     * 构建摘要日志数据
     */
    private List<TaskRecordLogSummaryDto> buildSummary(List<TaskRecordLogDetailDto> detail, List<BusinessType> weiYangTypes, TaskRecord taskRecord) {
        // The action types are listed in log creation order, so the last element is the most
        // recent action.
        List<String> actionTypes = StreamUtils.map(detail, TaskRecordLogDetailDto::getActionType);
        List<TaskRecordLogSummaryDto> nodes = Lists.newArrayList();
        // 摘要信息-下派
        nodes.add(TaskRecordLogSummaryDto.of(DISTRIBUTE_ACTION_TYPE, CollectionUtils.isNotEmpty(actionTypes)));
        // 摘要信息-转派，存在转派记录显示转派完成
        if (actionTypes.contains(TRANSFER_ACTION_TYPE)) {
            // The transfer node appears only when a transfer was logged, and it is then always
            // done.
            nodes.add(TaskRecordLogSummaryDto.of(TRANSFER_ACTION_TYPE, true));
        }
        // 摘要信息-办理，当日志里包含办理步骤，且最后一步不是转派、也不是未完成任务的审批时，显示办理完成
        boolean dealIsDone = actionTypes.contains(DEAL_ACTION_TYPE)
                && !Objects.equals(Iterables.getLast(actionTypes), TRANSFER_ACTION_TYPE)
                && (!Objects.equals(APPROVAL_ACTION_TYPE, Iterables.getLast(actionTypes))
                || Objects.equals(taskRecord.getState(), TaskRecordStateEnum.YWC.getCode()));
        // Handling counts as done only if a handling row exists and the last action is neither a
        // transfer nor an approval on an unfinished task. Contains is checked first, so getLast
        // never sees an empty list. For example, [下派, 办理, 审批] is not done unless the state is YWC,
        // and [下派, 办理, 转派] is never done.
        nodes.add(TaskRecordLogSummaryDto.of(DEAL_ACTION_TYPE, dealIsDone));
        // 摘要信息-审批，只有维修、养护存在审批过程
        if (StreamUtils.mapAsSet(weiYangTypes, BusinessType::getId).contains(taskRecord.getBusinessTypeChildId())) {
            // The approval node is done only when an approval was logged and the task is in the
            // YWC state. For example, [下派, 办理, 审批] on a YWC task marks it done.
            nodes.add(TaskRecordLogSummaryDto.of(APPROVAL_ACTION_TYPE,
                    actionTypes.contains(APPROVAL_ACTION_TYPE) && Objects.equals(taskRecord.getState(), TaskRecordStateEnum.YWC.getCode())));
        }
        // The node order is dispatch, then transfer if present, then handling, then approval if
        // applicable.
        return nodes;
    }

}
