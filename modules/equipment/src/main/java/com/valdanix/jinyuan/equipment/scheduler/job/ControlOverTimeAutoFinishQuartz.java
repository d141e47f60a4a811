/*
 * Finishes control commands that got no reply within five minutes, in two phases that share one
 * cutoff. The first phase marks still-active EquipCommandStatus rows inactive and resets direct
 * open and close valves through AntiControlService. If the batch update succeeds, it also updates
 * pond duration rows for the affected equipment codes. The second phase marks ControlLog rows that
 * still lack an actual result as failed, with a fixed reason. Each phase catches and logs its own
 * exceptions, so a failure in the first does not stop the second and nothing is rethrown.
 */
package com.valdanix.jinyuan.equipment.scheduler.job;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.mapper.RwhPondDurationMapper;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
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
 * @description: 处理控制发送指令（雨水收集池&外围水池）超时的数据
 */
@Slf4j
@Component("controlOverTimeAutoFinish")
public class ControlOverTimeAutoFinishQuartz {

    @Resource
    private EquipCommandStatusService equipCommandStatusService;

    @Resource
    private ControlLogService controlLogService;

    @Resource
    private RwhPondDurationMapper rwhPondDurationMapper;

    @Resource
    private AntiControlService antiControlService;



    /**
     * @Description:结束5分钟内未收到返回结果的数据
     */
    @Transactional(rollbackFor = Exception.class)
    public void autoEndOverTimeTask() {
        log.info("开始处理控制发送指令（雨水收集池&外围水池）超时的数据");
        // Computed once for both phases: a run at 14:10:00 gives 14:05:00, and rows created at or
        // before it count as timed out.
        LocalDateTime startTime = LocalDateTime.now().minusMinutes(5);
        /** 1)处理装备指令状态 */
        try {
            List<EquipCommandStatus> list = equipCommandStatusService.list(Wrappers.<EquipCommandStatus>lambdaQuery()
                    .eq(EquipCommandStatus::getStatus, CommonJudgeEnum.YES.getType())
                    .le(EquipCommandStatus::getCreateTime, startTime));
            if (CollUtil.isNotEmpty(list)) {
                // 设备编号
                List<String> equipCode = new ArrayList<>();
                list.forEach(i -> {
                    i.setStatus(CommonJudgeEnum.NO.getType());
                    i.setUpdateTime(LocalDateTime.now());
                    equipCode.add(i.getEquipCode());
                    // Only OPEN and CLOSED actions reset the equipment state; rows with other
                    // actions just have their status cleared.
                    if (i.getAction().equals(DirectSignEnum.CLOSED.getType()) || i.getAction().equals(DirectSignEnum.OPEN.getType())) {
                        // 针对直接开关阀 超时未收到控制结果要修改对应的设备状态
                        antiControlService.resetEquip(i.getEquipCode(), EquipmentFactorTypeEnum.DIRECT_CLOSE);
                    }
                });
                boolean result = equipCommandStatusService.updateBatchById(list);
                // updIsNullTime runs only when updateBatchById reports success, using the codes
                // gathered above.
                if (result) {
                    /** 更新这些设备穿透时间为空的数据（控制发送超时） */
                    rwhPondDurationMapper.updIsNullTime(equipCode);
                }
            }
        } catch (Exception e) {
           log.error(e.getMessage(),e);
        }
        /** 2)处理控制日志 */
        try {
            // Selects logs that have no actual execution result and were created at or before the
            // same cutoff.
            List<ControlLog> logList = controlLogService.list(Wrappers.<ControlLog>lambdaQuery().isNull(ControlLog::getFactExecuteResult)
                    .le(ControlLog::getCreateTime, startTime));
            if (CollUtil.isNotEmpty(logList)) {
                logList.forEach(i -> {
                    // factExecuteResult is set to YES, so the row no longer matches the null
                    // filter on later runs, and isError marks it failed.
                    i.setFactExecuteResult(CommonJudgeEnum.YES.getType());
                    i.setIsError(CommonJudgeEnum.YES.getType());
                    i.setErrorReason("超过5分钟未接收到指令返回结果，自动视为操作失败！");
                });
                controlLogService.updateBatchById(logList);
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        log.info("结束处理控制发送指令超时的数据");
    }

}
