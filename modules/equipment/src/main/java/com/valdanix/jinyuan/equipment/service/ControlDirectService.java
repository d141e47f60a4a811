/*
 * Helpers for sending equipment commands. One builds the command-status record that marks a
 * command as running, one builds the control log from a request, and one checks whether equipment
 * may take a new command. checkExecutingData searches for the same status value that
 * assemblyEquipCommandStatus writes. A persisted record of that kind therefore blocks later
 * commands for that equipment until its status changes. The class only builds entities or throws
 * and saves nothing itself.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogReq;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 *
 * @description: 指令发送辅助服务
 */
@Component
public class ControlDirectService {

    /**
     * Used only to look up the equipment name written into a control log.
     */
    @Resource
    private EquipmentService equipmentService;

    /**
     * Queried for a command that is still marked as executing.
     */
    @Resource
    private EquipCommandStatusService equipCommandStatusService;

    /**
     * Source of the live equipment status checked before a command is accepted.
     */
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;

    /**
     * 组装 设备指令执行信息
     * @param equipCode
     * @param type
     * @param value
     * @return
     */
    public EquipCommandStatus assemblyEquipCommandStatus(String equipCode, int type, Double value){
        EquipCommandStatus dto = new EquipCommandStatus();
        dto.setEquipCode(equipCode);
        dto.setAction(type);
        // Status YES is the value checkExecutingData treats as a running command. The degree
        // carries the value passed in as is, null included.
        dto.setStatus(CommonJudgeEnum.YES.getType());
        dto.setDegree(value);
        return dto;
    }

    /**
     * 组装 指令发送日志
     * @param req
     */
    public ControlLog assemblyControlLog(ControlLogReq req) {
        ControlLog dto = new ControlLog();
        dto.setCode(req.getEquipCode());
        List<String> equipCodes = new ArrayList<>();
        equipCodes.add(req.getEquipCode());
        // A one-element code list reuses the batch lookup. The code must resolve to an entry,
        // because the name is read from it with no null check.
        Map<String, Equipment> equipMap = equipmentService.queryEquipmentDataMap(equipCodes);
        dto.setName(equipMap.get(req.getEquipCode()).getName());
        dto.setBusinessType(req.getBusinessSceneEnum().getType());
        dto.setControlStatus(req.getControlOperateEnum().getType());
        dto.setSendDirect(req.getDirectSignEnum().getType());
        dto.setCreateUserId(req.getUserId());
        dto.setCreateUserName(req.getStaffName());
        dto.setDegree(req.getDegree());
        // ifSuccess is unboxed, so it must be non-null. On failure the log is flagged as an error,
        // gets a fixed reason text and has factExecuteResult set to YES. On success only isError
        // is set to NO, and factExecuteResult stays unset.
        if (!req.getIfSuccess()) {// 失败
            dto.setIsError(CommonJudgeEnum.YES.getType());
            dto.setErrorReason("\u8c03\u7528\u53d1\u9001\u6307\u4ee4\u53d1\u751f\u5f02\u5e38\uff0c\u8bf7\u53c2\u8003\u5f02\u5e38\u65e5\u5fd7\uff01");
            dto.setFactExecuteResult(CommonJudgeEnum.YES.getType());
        }else{
            dto.setIsError(CommonJudgeEnum.NO.getType());
        }
        return dto;
    }

    /**
     * 设备正在执行的数据校验
     * @param equipCode 设备编码
     * @return
     */
    public EquipmentRealStatus checkExecutingData(String equipCode) {
        // 1.判断设备 是否 存在指令正执行
        EquipCommandStatus commandStatus = equipCommandStatusService.getOne(Wrappers.<EquipCommandStatus>lambdaQuery()
                .eq(EquipCommandStatus::getEquipCode, equipCode)
                .eq(EquipCommandStatus::getStatus, CommonJudgeEnum.YES.getType()));
        // Any matching executing record rejects the new command before the real status is even
        // read. The getOne lookup expects at most one such record per equipment.
        if (Objects.nonNull(commandStatus)) {
            throw new UnifiedException(UnifiedExceptionEnum.EXIST_EXECUTING_DIRECT);
        }
        // 2.判断 设备是否异常状态
        EquipmentRealStatus realStatus = equipmentRealStatusService.getOne(Wrappers.<EquipmentRealStatus>lambdaQuery()
                .eq(EquipmentRealStatus::getCode, equipCode));
        // A missing real-status row is reported with the same error as a faulty or offline device,
        // so callers cannot tell these cases apart.
        if (Objects.isNull(realStatus)) {
            throw new UnifiedException(UnifiedExceptionEnum.EQUIP_STATUS_ERROR);
        }
        // Only FAULT and OFFLINE are rejected, and every other status passes. The row is returned
        // so callers can use it without a second query.
        if (realStatus.getStatus().equals(EquipmentStatusEnum.FAULT.getType())
                || realStatus.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())) {
            throw new UnifiedException(UnifiedExceptionEnum.EQUIP_STATUS_ERROR);
        }
        return realStatus;
    }

}
