/*
 * Manages instrument configuration records for peripheral flow, and manual valve-degree control
 * for equipment in one configured process unit. Save and update share checkExistRepeat, so they
 * reject an instrument code that another record already holds. The configuration list is limited
 * to the process unit's equipment codes and flags equipment that has an entry in the
 * command-status map. Manual control checks the equipment's live status and sends a degree
 * command. It stores a command status only on success and writes a control log in either case, all
 * inside one transaction.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.PeripheralFlowConf;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogReq;
import com.valdanix.jinyuan.equipment.dto.request.ManualControlDegreeReq;
import com.valdanix.jinyuan.equipment.dto.request.PeripheralFlowReq;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralConfRes;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralFlowListRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlBusinessSceneEnum;
import com.valdanix.jinyuan.equipment.enums.ControlOperateEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.RemoteSignalEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.PeripheralFlowConfMapper;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.ControlDirectService;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.service.EquipCommandStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.PeripheralFlowConfService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PeripheralFlowConfServiceImpl extends ServiceImpl<PeripheralFlowConfMapper, PeripheralFlowConf>
        implements PeripheralFlowConfService {

    @Resource
    private EquipmentService equipmentService;
    @Resource
    private EquipCommandStatusService equipCommandStatusService;
    @Resource
    private ControlDirectService controlDirectService;
    @Resource
    private ControlLogService controlLogService;
    @Resource
    private AntiControlService antiControlService;

    /**
     * Process unit code read from configuration; queryConfList uses it to pick which equipment
     * codes are listed.
     */
    @Value("${PROCESS_UNIT_CODE.PERIPHERAL_POND}")
    private String peripheralPond;

    @Override
    public List<PeripheralFlowListRes> queryFlowList(String keywords) {
        // The mapper filters rows by the keyword and by the LL instrument type.
        List<PeripheralFlowListRes> list = baseMapper.queryFlowList(keywords, InstrumentTypeEnum.LL.getType());
        list.forEach(i -> {
            // The cumulative unit is the rate unit cut at its first slash, so "m3/h" becomes "m3".
            // A unit without "/h", or a blank one, leaves the cumulative unit unset.
            if (StringUtils.isNotBlank(i.getInstrumentUnit()) && i.getInstrumentUnit().contains("/h")) {
                i.setCumulativeFlowUnit(i.getInstrumentUnit().substring(0, i.getInstrumentUnit().indexOf("/")));
            }
        });
        return list;
    }

    @Override
    public Boolean deleteById(Set<Long> ids) {
        // Delegates to the MyBatis-Plus batch removal by primary key and returns its result.
        return removeByIds(ids);
    }

    @Override
    public Boolean save(PeripheralFlowReq req) {
        // A null id means no record is excluded, so any existing row with this code counts as a
        // duplicate.
        if (checkExistRepeat(req.getInstrumentCode(), null)) {
            throw new UnifiedException(UnifiedExceptionEnum.INSTRUMENT_HAD_EXIST);
        }
        // Only the instrument code is copied from the request; every other column keeps its entity
        // default.
        PeripheralFlowConf conf = new PeripheralFlowConf();
        conf.setInstrumentCode(req.getInstrumentCode());
        // Because the argument is the entity, this resolves to the inherited ServiceImpl save, not
        // to this method.
        return save(conf);
    }

    @Override
    public Boolean update(PeripheralFlowReq req) {
        // The record is loaded first so that only its instrument code changes, and an unknown id
        // fails with DATA_EMPTY.
        PeripheralFlowConf conf = getById(req.getId());
        if (Objects.isNull(conf)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Passing the record's own id excludes it, so saving a record with its current code does
        // not count as a conflict.
        if (checkExistRepeat(req.getInstrumentCode(), req.getId())) {
            throw new UnifiedException(UnifiedExceptionEnum.INSTRUMENT_HAD_EXIST);
        }
        conf.setInstrumentCode(req.getInstrumentCode());
        return updateById(conf);
    }

    @Override
    public List<PeripheralConfRes> queryConfList(String keywords) {
        // Only equipment of the OTHER type in the peripheral pond unit is listed. When there is
        // none, the method returns early and skips both the mapper query and the status query.
        List<String> codes = equipmentService.getCodesByProcessUnit(peripheralPond, EquipmentTypeEnum.OTHER.getType());
        if (CollUtil.isEmpty(codes)) {
            return new ArrayList<>();
        }
        List<PeripheralConfRes> list = baseMapper.queryConfList(keywords, codes);
        Map<String, EquipCommandStatus> equipCommandStatusMap = equipCommandStatusService
                .queryCommandStatusMap(codes, CommonJudgeEnum.YES.getType());
        list.forEach(i -> {
            // equipment with a pending command gets status 4
            if (equipCommandStatusMap.containsKey(i.getEquipCode())) {
                i.setStatus(4);
            }
        });
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean manualControlDegree(ManualControlDegreeReq req, UserStaffDetailDTO detail) {
        // The checks run in this order: the remote signal must be present, it must not be local,
        // and only then is the target degree compared with the current one.
        EquipmentRealStatus realStatus = controlDirectService.checkExecutingData(req.getEquipCode());
        if (Objects.isNull(realStatus.getRemoteSignal())) {
            throw new UnifiedException(UnifiedExceptionEnum.REMOTE_SIGN_NOT_EMPTY);
        }
        if (realStatus.getRemoteSignal().equals(RemoteSignalEnum.LOCALLY.getType())) {
            throw new UnifiedException(UnifiedExceptionEnum.NOT_REMOTE_SIGN);
        }
        // A request for the degree the valve already has is rejected, so no redundant command is
        // sent.
        if (realStatus.getValveDegree().equals(req.getDegree())) {
            throw new UnifiedException(UnifiedExceptionEnum.VALVE_SAME);
        }
        boolean success = antiControlService.sendDirect(
                SendDirectDTO.builder()
                        .equipmentCode(req.getEquipCode())
                        .directAction(EquipmentFactorTypeEnum.DIRECT_DEGREE.getType())
                        .updVal(req.getDegree().toString())
                        .businessType(DirectSceneEnum.MANUAL_CONTROL.getType())
                        .build()
        );
        // A command status is stored only when sendDirect reports success, so a failed send leaves
        // no status record.
        if (success) {
            equipCommandStatusService.save(controlDirectService.assemblyEquipCommandStatus(req.getEquipCode(), DirectSignEnum.DEGREE.getType(), req.getDegree()));
        }
        // The log is written on both outcomes, with ifSuccess recording which one. Any exception
        // thrown above ends the method before this point, so no log is written for it.
        controlLogService.save(controlDirectService.assemblyControlLog(ControlLogReq.builder()
                .userId(detail.getId())
                .staffName(detail.getStaffName())
                .equipCode(req.getEquipCode())
                .directSignEnum(DirectSignEnum.DEGREE)
                .businessSceneEnum(ControlBusinessSceneEnum.PERIPHERAL_POND)
                .controlOperateEnum(ControlOperateEnum.REMOTE)
                .degree(req.getDegree())
                .ifSuccess(success)
                .build())
        );
        return success;
    }

    /**
     * Returns true when at least one row matches the code, leaving out the row with the given id
     * when an id is supplied.
     */
    public boolean checkExistRepeat(String code, Long id) {
        QueryWrapper<PeripheralFlowConf> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().eq(PeripheralFlowConf::getInstrumentCode, code);
        }
        if (Objects.nonNull(id)) {
            queryWrapper.lambda().ne(PeripheralFlowConf::getId, id);
        }
        // MyBatis-Plus count over the built conditions; one match or more counts as a repeat.
        long num = count(queryWrapper);
        return num > 0;
    }
}
