/*
 * Closes out device commands that got no reply within five minutes. One cutoff time is taken first
 * and shared by two separate passes: the first closes open command status records and hands their
 * equipment codes to the pond-duration mapper, and the second marks unanswered control log entries
 * as errors. Each pass catches and logs its own exception, so the second pass still runs when the
 * first fails.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.mapper.RwhPondDurationMapper;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.service.EquipCommandStatusService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 下位机指令超5分钟未返回处理
 */
@Slf4j
@Component
public class ControlOverTimeTask {

    @Resource
    private EquipCommandStatusService equipCommandStatusService;

    @Resource
    private ControlLogService controlLogService;

    @Resource
    private RwhPondDurationMapper rwhPondDurationMapper;

    @Transactional(rollbackFor = Exception.class)
    public void dealControlOverTime() {
        log.info("开始处理控制发送指令超时的数据");
        // Anything created at or before this instant counts as timed out; a run at 10:00 gives a
        // cutoff of 09:55, so a command sent at 09:56 waits for a later run.
        LocalDateTime startTime = LocalDateTime.now().minusMinutes(5);
        try {
            // Only records still at status YES and older than the cutoff are picked up.
            List<EquipCommandStatus> list = equipCommandStatusService.list(Wrappers.<EquipCommandStatus>lambdaQuery()
                    .eq(EquipCommandStatus::getStatus, CommonJudgeEnum.YES.getType())
                    .le(EquipCommandStatus::getCreateTime, startTime));
            if (CollUtil.isNotEmpty(list)) {
                // Codes are collected in list order and can repeat when one device has several
                // stale commands.
                List<String> equipCode = new ArrayList<>();
                list.forEach(i -> {
                    i.setStatus(CommonJudgeEnum.NO.getType());
                    i.setUpdateTime(LocalDateTime.now());
                    equipCode.add(i.getEquipCode());
                });
                // Status and update time are changed on the fetched entities first and then
                // written back by id in one batch.
                boolean result = equipCommandStatusService.updateBatchById(list);
                // The mapper is called only after the batch update reports success.
                if (result) {
                    rwhPondDurationMapper.updIsNullTime(equipCode);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        try {
            // A null actual result marks a log entry that is still waiting for its reply.
            List<ControlLog> logList = controlLogService.list(Wrappers.<ControlLog>lambdaQuery()
                    .isNull(ControlLog::getFactExecuteResult)
                    .le(ControlLog::getCreateTime, startTime));
            if (CollUtil.isNotEmpty(logList)) {
                logList.forEach(i -> {
                    // Both the result and the error flag are set to YES, so the entry leaves the
                    // null-result filter and is not picked up again.
                    i.setFactExecuteResult(CommonJudgeEnum.YES.getType());
                    i.setIsError(CommonJudgeEnum.YES.getType());
                    i.setErrorReason("超过5分钟未接收到指令返回结果，自动视为操作失败！");
                });
                controlLogService.updateBatchById(logList);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        log.info("结束处理控制发送指令超时的数据");
    }
}
