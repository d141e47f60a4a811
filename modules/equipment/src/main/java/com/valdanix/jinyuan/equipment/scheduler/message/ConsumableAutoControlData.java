/*
 * Decides automatic start and stop commands for equipment linked to an instrument, driven by each
 * real-time reading that arrives on the auto-control topic. For a reading, onMessage loads the
 * auto-mode pond configurations for that instrument. It drops equipment that has a pending command
 * or is faulted or offline, then picks a target of running or stopped from the run and stop
 * thresholds. A per-equipment duration record keeps the time since which readings have called for
 * that target, and sendDirect issues a command only once the configured minutes have passed.
 * Duration records, command statuses and control logs are collected in lists and saved in batches
 * at the end, in one transaction that rolls back on any exception.
 */
package com.valdanix.jinyuan.equipment.scheduler.message;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.RwhPondConf;
import com.valdanix.jinyuan.equipment.domain.RwhPondDuration;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogReq;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlBusinessSceneEnum;
import com.valdanix.jinyuan.equipment.enums.ControlOperateEnum;
import com.valdanix.jinyuan.equipment.enums.ControlStatusEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.ControlDirectService;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.service.EquipCommandStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.RwhPondConfService;
import com.valdanix.jinyuan.equipment.service.RwhPondDurationService;

import jakarta.annotation.Resource;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description 可变固定设备自动化控制策略
 **/
@Slf4j
@Component
@RocketMQMessageListener(consumerGroup = "DEAL_AUTO_CONTROL_DATA_GROUP", topic = "JINYUAN_AUTO_CONTROL")
public class ConsumableAutoControlData implements RocketMQListener<InstrumentDataReal> {

    @Resource
    private RwhPondConfService rwhPondConfService;
    @Resource
    private EquipCommandStatusService equipCommandStatusService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private RwhPondDurationService rwhPondDurationService;
    @Resource
    private AntiControlService antiControlService;
    @Resource
    private ControlLogService controlLogService;

    @Resource
    private ControlDirectService controlDirectService;


    /**
     * Loads the configs and all lookups once for every linked piece of equipment, turns each
     * config into entries in the result lists, issues commands, then persists; a failing batch
     * save rolls back the other saves made for the same message.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void onMessage(InstrumentDataReal data) {
        //根据仪表从配置表中找到需要联动的设备
        List<RwhPondConf> list = rwhPondConfService.list(Wrappers.<RwhPondConf>lambdaQuery()
                .eq(RwhPondConf::getInstrumentCode, data.getCode())
                .eq(RwhPondConf::getControlStatus, ControlStatusEnum.AUTO.getType()));
        // With no auto-mode configuration for this instrument there is nothing to control.
        if (CollUtil.isEmpty(list)){
            return;
        }
        // Equipment codes of every matched configuration, used so that the command, real-status
        // and duration lookups each take one batched query.
        List<String> codes = list.stream().map(RwhPondConf::getEquipCode).collect(Collectors.toList());
        // 存储不满足自控逻辑的设备编号
        Set<String> executingCodes = new HashSet<>();
        // 从设备控制状态中，查找已下达但未执行成功状态的未执行成功的数据
        List<EquipCommandStatus> commandStatusList = equipCommandStatusService.list(Wrappers.<EquipCommandStatus>lambdaQuery()
                .eq(EquipCommandStatus::getStatus, CommonJudgeEnum.YES.getType())
                .in(EquipCommandStatus::getEquipCode, codes));
        // Equipment whose command status is still marked yes is skipped in the loop, so a second
        // command is not stacked on one not yet carried out.
        if (CollUtil.isNotEmpty(commandStatusList)){
            executingCodes.addAll(commandStatusList.stream()
                    .map(EquipCommandStatus::getEquipCode).collect(Collectors.toSet()));
        }
        //查询设备实时状态
        Map<String, EquipmentRealStatus> equipmentRealStatusMap = equipmentRealStatusService.queryRealStatusMap(codes);
        //查询是否有上次记录
        Map<String, RwhPondDuration> durationMap = rwhPondDurationService.getDataMap(codes);
        // Filled by the loop and by sendDirect, and written to the database only after the loop
        // ends.
        List<RwhPondDuration> durations = new ArrayList<>();
        List<SendDirectDTO> directs = new ArrayList<>();
        List<EquipCommandStatus> commandStatuses = new ArrayList<>();
        List<ControlLog> controlLogs = new ArrayList<>();
        for (RwhPondConf rwhPondConf : list) {
            //设备有正在执行的指令时跳过
            if (executingCodes.contains(rwhPondConf.getEquipCode())) {
                continue;
            }
            //判断设备状态是否可以联动控制
            if (!judgeStatus(equipmentRealStatusMap.get(rwhPondConf.getEquipCode()))) {
                // Fault or offline equipment is left alone; the real-status entry is read directly
                // here and below, so each configured code is expected to have one.
                continue;
            }
            // Example with run threshold 3.0 and stop threshold 1.0: a reading of 3.2 on stopped
            // equipment yields running, 0.8 on running equipment yields stopped, and 2.0 matches
            // neither, so the equipment is skipped.
            int equipStatus;
            if(judgeThreshold(rwhPondConf, data.getDataVal(),equipmentRealStatusMap.get(rwhPondConf.getEquipCode()).getStatus(), EquipmentStatusEnum.RUNNING)){
                equipStatus = EquipmentStatusEnum.RUNNING.getType();
            }else if(judgeThreshold(rwhPondConf, data.getDataVal(),equipmentRealStatusMap.get(rwhPondConf.getEquipCode()).getStatus(), EquipmentStatusEnum.STOP)){
                equipStatus = EquipmentStatusEnum.STOP.getType();
            } else {
                continue;
            }

            //判断设备状态是否已经是目标状态，如果已经是，则跳过
            if (!judgeEquipStatus(equipStatus, equipmentRealStatusMap.get(rwhPondConf.getEquipCode()))) {
                // Equipment already in the target state needs no command.
                continue;
            }
            //判断最近的时间是否超过规定时间，超过则下达联动指令
            if (durationMap.containsKey(rwhPondConf.getEquipCode())) {
                RwhPondDuration rwhPondDuration = durationMap.get(rwhPondConf.getEquipCode());
                // The stored data time marks when readings began calling for the stored target; a
                // record with no time, or one tracking the other target, is restarted from this
                // reading's time, so the wait starts over whenever the target flips.
                if (Objects.isNull(rwhPondDuration.getDataTime()) || rwhPondDuration.getStatus() != equipStatus) {
                    durations.add(assemblyDurationData(rwhPondDuration, data.getDataTime(), rwhPondConf.getEquipCode(), equipStatus));
                    continue;
                }
                //持续时间>=配置时间
                if (judgeDuration(rwhPondDuration.getDataTime(), rwhPondConf.getDuration())) {
                    //生成联动指令
                    directs.add(assemblyDirect(rwhPondConf.getEquipCode(), equipStatus));
                }
            } else {
                // First reading for this equipment: the new record has no id, so the batch save
                // inserts it.
                RwhPondDuration duration = new RwhPondDuration();
                durations.add(assemblyDurationData(duration, data.getDataTime(), rwhPondConf.getEquipCode(), equipStatus));
            }
        }
        // Commands go out before the saves because sendDirect is what fills the command-status and
        // control-log lists.
        if (CollUtil.isNotEmpty(directs)) {
            sendDirect(directs, commandStatuses, controlLogs);
        }
        // When a command is issued, that equipment's duration record is not in this list and keeps
        // its earlier start time.
        if (CollUtil.isNotEmpty(durations)) {
            rwhPondDurationService.saveOrUpdateBatch(durations);
        }
        if (CollUtil.isNotEmpty(commandStatuses)) {
            equipCommandStatusService.saveOrUpdateBatch(commandStatuses);
        }
        if (CollUtil.isNotEmpty(controlLogs)) {
            controlLogService.saveOrUpdateBatch(controlLogs);
        }
    }

    /**
     * 判断设备是否已经是目标状态
     *
     * @param ifRun
     * @param status
     * @return: boolean
     */
    private boolean judgeEquipStatus(Integer ifRun, EquipmentRealStatus status) {
        // True when the target differs from the current real status, meaning a command is still
        // needed.
        return !ifRun.equals(status.getStatus());
    }

    /**
     * 下达指令
     *
     * @param directs
     * @return: void
     */
    private void sendDirect(List<SendDirectDTO> directs, List<EquipCommandStatus> commandStatuses,
                            List<ControlLog> controlLogs) {
        directs.forEach(i -> {
            // Any action other than open is recorded with the closed sign.
            int startStop = i.getDirectAction().equals(EquipmentFactorTypeEnum.DIRECT_OPEN.getType()) ?
                    DirectSignEnum.OPEN.getType() : DirectSignEnum.CLOSED.getType();
            // A command status is recorded only when the service reports the send as successful.
            boolean f = antiControlService.sendDirect(i);
            if (f) {
                //开度指令需同时记录设定值
                if(i.getDirectAction().equals(EquipmentFactorTypeEnum.DIRECT_DEGREE.getType())){
                    // For a degree command, updVal is parsed as a number and stored as the set
                    // value with the status.
                    commandStatuses.add(controlDirectService.assemblyEquipCommandStatus(i.getEquipmentCode(), startStop,Double.parseDouble(i.getUpdVal())));
                }else {
                    commandStatuses.add(controlDirectService.assemblyEquipCommandStatus(i.getEquipmentCode(), startStop,null));
                }
            }
            // A control log is added for every attempted command, with ifSuccess carrying the send
            // result.
            controlLogs.add(controlDirectService.assemblyControlLog(ControlLogReq.builder()
                    .equipCode(i.getEquipmentCode())
                    .directSignEnum(DirectSignEnum.getEnumByType(startStop))
                    .businessSceneEnum(ControlBusinessSceneEnum.RWH_POND)
                    .controlOperateEnum(ControlOperateEnum.AUTO)
                    .ifSuccess(f)
                    .build()));
        });
    }

    /**
     * 生成联动指令
     *
     * @param equipCode
     * @param ifRun
     * @return: SendDirectDTO
     */
    private SendDirectDTO assemblyDirect(String equipCode, int ifRun) {
        // Running maps to an open action and anything else to close; updVal is the fixed text True
        // and the business type marks the command as automatic control.
        return SendDirectDTO.builder()
                .equipmentCode(equipCode)
                .directAction(ifRun == EquipmentStatusEnum.RUNNING.getType() ? EquipmentFactorTypeEnum.DIRECT_OPEN.getType() : EquipmentFactorTypeEnum.DIRECT_CLOSE.getType())
                .updVal("True")
                .businessType(DirectSceneEnum.AUTO_CONTROL.getType())
                .build();
    }

    /**
     * 重新组装联动数据
     *
     * @param duration
     * @param dataTime
     * @param equipCode
     * @param status
     * @return: RwhPondDuration
     */
    private RwhPondDuration assemblyDurationData(RwhPondDuration duration, LocalDateTime dataTime, String equipCode, Integer status) {
        // Copies the existing id and creation time so a known record is updated in place; a fresh
        // record gets a null id and the current time as creation time, while data time and status
        // come from the caller.
        return RwhPondDuration.builder()
                .id(duration.getId())
                .dataTime(dataTime)
                .equipCode(equipCode)
                .status(status)
                .createTime(Objects.nonNull(duration.getCreateTime())?duration.getCreateTime():LocalDateTime.now())
                .updateTime(LocalDateTime.now())
                .build();
    }

    /**
     * 判断持续时间是否达到
     *
     * @param startTime
     * @param durationMinute
     * @return: boolean
     */
    private boolean judgeDuration(LocalDateTime startTime, Integer durationMinute) {
        // Elapsed time runs from the stored data time to the server clock, not to the time of the
        // current reading.
        Duration duration = Duration.between(startTime, LocalDateTime.now());
        // toMinutes truncates, so with a 5-minute setting a start at 10:00:00 qualifies at
        // 10:05:00 but not at 10:04:59.
        return duration.toMinutes() >= durationMinute;
    }

    /**
     * 判断当前状态能否联动控制
     *
     * @param realStatus
     * @return: boolean
     */
    private boolean judgeStatus(EquipmentRealStatus realStatus) {
        // Every status other than fault or offline, including running and stopped, allows control.
        return !realStatus.getStatus().equals(EquipmentStatusEnum.FAULT.getType()) && !realStatus.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType());
    }

    /**
     * 判断当前是否符合阈值判断
     *
     * @param conf
     * @param dataVal
     * @param realStatus
     * @param equipmentStatusEnum
     * @return: boolean
     */
    private boolean judgeThreshold(RwhPondConf conf, double dataVal,Integer realStatus, EquipmentStatusEnum equipmentStatusEnum) {
        // Both thresholds must be configured; if either is missing the equipment is never switched
        // in either direction.
        if (Objects.isNull(conf.getRunThreshold())){
            return false;
        }
        if (Objects.isNull(conf.getStopThreshold())){
            return false;
        }
        // Returns false when the equipment already has the requested status, so only a change is
        // ever proposed.
        if (realStatus.equals(equipmentStatusEnum.getType())) {
            return false;
        }
        if (equipmentStatusEnum.equals(EquipmentStatusEnum.RUNNING)) {
            // Starting needs the reading at or above the run threshold, inclusive: 3.0 against a
            // run threshold of 3.0 qualifies.
            return conf.getRunThreshold() <= dataVal;
        } else {
            // Stopping needs the reading at or below the stop threshold, also inclusive.
            return conf.getStopThreshold() >= dataVal;
        }
    }
}
