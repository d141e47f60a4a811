/*
 * Builds and maintains per-pump settings for the rainwater pond, and sends manual start/stop
 * commands. The list query takes the pump codes of the configured process unit and looks up
 * equipment, stored configuration, instruments, live instrument readings, real equipment status
 * and command status in batches. It then merges these per code into one response row. The three
 * configuration methods each load the row for an equipment code, create it if absent, change their
 * own fields and save. Manual control sends a direct command, records a command status only when
 * sending succeeded, and writes a control log either way.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.RwhPondConf;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogReq;
import com.valdanix.jinyuan.equipment.dto.request.LiquidControlThresholdReq;
import com.valdanix.jinyuan.equipment.dto.request.ManualStartStopEquipReq;
import com.valdanix.jinyuan.equipment.dto.request.RwhPondLiquidRelateReq;
import com.valdanix.jinyuan.equipment.dto.request.RwhPondSwitchConfReq;
import com.valdanix.jinyuan.equipment.dto.response.rwhPondConfListRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlBusinessSceneEnum;
import com.valdanix.jinyuan.equipment.enums.ControlOperateEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentControlStatusEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.RwhPondConfMapper;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.ControlDirectService;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.service.EquipCommandStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.RwhPondConfService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 雨水池配置
 */
@Service
public class RwhPondConfServiceImpl extends ServiceImpl<RwhPondConfMapper, RwhPondConf> implements RwhPondConfService {

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private InstrumentDataRealService instrumentDataRealService;

    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;

    @Resource
    private EquipCommandStatusService equipCommandStatusService;

    @Resource
    private EquipmentService equipmentService;

    @Resource
    private ControlDirectService controlDirectService;

    @Resource
    private ControlLogService controlLogService;

    @Resource
    private AntiControlService antiControlService;

    /**
     * Process-unit code taken from configuration; queryList uses it to select which pump codes
     * appear in the list.
     */
    @Value("${PROCESS_UNIT_CODE.RWH_POND}")
    private String rwhPond;

    @Override
    public List<rwhPondConfListRes> queryList() {
        List<rwhPondConfListRes> dataList = new ArrayList<>();
        List<String> codes = equipmentService.getCodesByProcessUnit(rwhPond, EquipmentTypeEnum.PUMP.getType());
        if (CollUtil.isNotEmpty(codes)) {
            Map<String, Equipment> equipmentMap = equipmentService.queryEquipmentDataMap(codes);
            Map<String, RwhPondConf> codeConfMap = new HashMap<>(16);
            Map<String, InstrumentDataReal> instrumentRealDataMap = new HashMap<>(16);
            Map<String, Instrument> instrumentMap = new HashMap<>(16);
            Map<String, EquipCommandStatus> commandStatusMap = new HashMap<>(16);
            Map<String, EquipmentRealStatus> equipRealStatusMap = new HashMap<>(16);
            // All configuration rows are loaded, not only those for the listed codes, and rows
            // whose code is not listed are ignored below.
            List<RwhPondConf> confList = list();
            if (CollUtil.isNotEmpty(confList)) {
                // If two rows share an equipment code, the later one in the list wins.
                codeConfMap.putAll(confList.stream().collect(Collectors.toMap(RwhPondConf::getEquipCode, Function.identity(), (e1, e2) -> e2)));
                // Blank instrument codes are dropped before the batch lookups. Rows without an
                // instrument still get status and equipment fields.
                List<String> instrumentCodes = confList.stream().map(RwhPondConf::getInstrumentCode).filter(StringUtils::isNotBlank).collect(Collectors.toList());
                instrumentRealDataMap.putAll(instrumentDataRealService.queryRealDataDefaultFactorMap(instrumentCodes));
                instrumentMap.putAll(instrumentService.queryInstrumentDataMap(instrumentCodes));
            }
            equipRealStatusMap.putAll(equipmentRealStatusService.queryRealStatusMap(codes));
            commandStatusMap.putAll(equipCommandStatusService.queryCommandStatusMap(codes, CommonJudgeEnum.YES.getType()));
            for (String code : codes) {
                // Skips any code missing from the equipment map and continues with the remaining
                // codes.
                if (!equipmentMap.containsKey(code)) {
                    continue;
                }
                rwhPondConfListRes res = new rwhPondConfListRes();
                res.setEquipCode(code);
                if (codeConfMap.containsKey(code)) {
                    BeanUtils.copyProperties(codeConfMap.get(code), res);
                    if (StringUtils.isNotBlank(res.getInstrumentCode()) && instrumentMap.containsKey(res.getInstrumentCode())) {
                        res.setInstrumentName(instrumentMap.get(res.getInstrumentCode()).getName());
                    }
                }
                // Status comes from the real-status record. A command-status record, when present,
                // replaces it with running or stopping based on the command action. With no real
                // status the pump is marked offline, and any command status is ignored.
                if (equipRealStatusMap.containsKey(code)) {
                    res.setStatus(equipRealStatusMap.get(code).getStatus());
                    res.setElectricCurrent(equipRealStatusMap.get(code).getElectricCurrent());
                    if (commandStatusMap.containsKey(code)) {
                        res.setStatus(commandStatusMap.get(code).getAction().equals(EquipmentStatusEnum.RUNNING.getType()) ?
                                EquipmentControlStatusEnum.RUNNING.getType() : EquipmentControlStatusEnum.STOPPING.getType());
                    }
                } else {
                    res.setStatus(EquipmentStatusEnum.OFFLINE.getType());
                }
                if (equipmentMap.containsKey(code)) {
                    res.setEquipName(equipmentMap.get(code).getName());
                }
                // A missing instrument code is looked up as null here, which matches no reading,
                // so data value and time stay unset.
                if (instrumentRealDataMap.containsKey(res.getInstrumentCode())) {
                    res.setDataVal(instrumentRealDataMap.get(res.getInstrumentCode()).getDataVal());
                    res.setDataTime(instrumentRealDataMap.get(res.getInstrumentCode()).getDataTime());
                }
                dataList.add(res);
            }
        }
        return dataList;
    }

    @Override
    public Boolean confLiquidThreshold(LiquidControlThresholdReq req) {
        // A missing row is created with no checks, so the first threshold for a pump is always
        // accepted.
        RwhPondConf conf = getOne(Wrappers.<RwhPondConf>lambdaQuery().eq(RwhPondConf::getEquipCode, req.getEquipCode()));
        if (Objects.isNull(conf)) {
            conf = new RwhPondConf();
            conf.setEquipCode(req.getEquipCode());
        } else {
            // For an existing row the two thresholds must stay ordered: a run threshold must be
            // above the stored stop threshold, and a stop threshold below the stored run
            // threshold. For example, with a stored stop threshold of 2.0, a run request of 1.5 or
            // 2.0 throws, and 2.5 is accepted.
            if (req.getOperate().equals(EquipmentStatusEnum.RUNNING.getType())) {
                if (Objects.nonNull(conf.getStopThreshold()) && req.getThreshold() <= conf.getStopThreshold()) {
                    throw new UnifiedException(UnifiedExceptionEnum.THRESHOLD_SET_ERROR);
                }
            } else {
                if (Objects.nonNull(conf.getRunThreshold()) && req.getThreshold() >= conf.getRunThreshold()) {
                    throw new UnifiedException(UnifiedExceptionEnum.THRESHOLD_SET_ERROR);
                }
            }
        }
        // The branch that picks which field to write compares with a different enum constant than
        // the validation above.
        if (req.getOperate().equals(EquipmentControlStatusEnum.STOP.getType())) {
            conf.setStopThreshold(req.getThreshold());
        } else {
            conf.setRunThreshold(req.getThreshold());
        }
        // saveOrUpdate inserts a new row when it has no id and otherwise updates the loaded row.
        return saveOrUpdate(conf);
    }

    @Override
    public Boolean confRwhPondLiquidRelate(RwhPondLiquidRelateReq req) {
        RwhPondConf conf = getOne(Wrappers.<RwhPondConf>lambdaQuery().eq(RwhPondConf::getEquipCode, req.getEquipCode()));
        if (Objects.isNull(conf)) {
            conf = new RwhPondConf();
            conf.setEquipCode(req.getEquipCode());
        }
        // Both fields are overwritten with the request values, including nulls, so one call both
        // sets and clears the instrument link and duration.
        conf.setInstrumentCode(req.getInstrumentCode());
        conf.setDuration(req.getDuration());
        return saveOrUpdate(conf);
    }

    @Override
    public Boolean changeControlStatus(RwhPondSwitchConfReq req) {
        RwhPondConf conf = getOne(Wrappers.<RwhPondConf>lambdaQuery().eq(RwhPondConf::getEquipCode, req.getEquipCode()));
        if (Objects.isNull(conf)) {
            conf = new RwhPondConf();
            conf.setEquipCode(req.getEquipCode());
        }
        // Only the control status changes; the thresholds and instrument link stored on the row
        // are kept.
        conf.setControlStatus(req.getControlStatus());
        return saveOrUpdate(conf);
    }

    @Override
    public Boolean manualStartStopEquip(ManualStartStopEquipReq req, UserStaffDetailDTO detail) {
        // 针对执行中数据进行设备锁定
        controlDirectService.checkExecutingData(req.getEquipCode());
        // A start operation sends the open action and any other value sends the close action, both
        // with update value "True" and the manual-control scene.
        boolean f = antiControlService.sendDirect(SendDirectDTO.builder().equipmentCode(req.getEquipCode()).directAction(req.getStartStopOperate().equals(EquipmentStatusEnum.RUNNING.getType()) ? EquipmentFactorTypeEnum.DIRECT_OPEN.getType() : EquipmentFactorTypeEnum.DIRECT_CLOSE.getType()).updVal("True").businessType(DirectSceneEnum.MANUAL_CONTROL.getType()).build());
        if (f) {
            // 记录指令状态
            equipCommandStatusService.save(controlDirectService.assemblyEquipCommandStatus(req.getEquipCode(), req.getStartStopOperate(), null));
        }
        // 记录日志
        controlLogService.save(controlDirectService.assemblyControlLog(ControlLogReq.builder().userId(detail.getId()).staffName(detail.getStaffName()).equipCode(req.getEquipCode()).directSignEnum(req.getStartStopOperate().equals(DirectSignEnum.CLOSED.getType()) ? DirectSignEnum.CLOSED : DirectSignEnum.OPEN).businessSceneEnum(ControlBusinessSceneEnum.RWH_POND).controlOperateEnum(ControlOperateEnum.MANUAL).ifSuccess(f).build()));
        // The log is written whether or not sending succeeded, and the outcome is recorded in its
        // success flag. The caller gets the same send result.
        return f;
    }
}
