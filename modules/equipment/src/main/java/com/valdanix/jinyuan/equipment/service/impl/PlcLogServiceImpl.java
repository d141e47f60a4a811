/*
 * Serves the PLC log screens. It provides a paged equipment list joined with each device's live
 * status and any executing command, a paged list of automation rule runs, one equipment's detail,
 * a device's command history, and the per-device breakdown of one rule run. Each paged method
 * shifts the zero-based Spring Pageable index by Constants.PAGE_NUM into a MyBatis-Plus Page,
 * fills a QueryWrapper, runs the page query and maps the records into DTOs inside a DataStoreDTO
 * with rows and total. equipmentLog and detail both build a code-to-status map and hand it to
 * loadData, while buildQueryWrapper turns request filters into conditions checked against live
 * status codes.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentLogPageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentRulePageReq;
import com.valdanix.jinyuan.equipment.dto.response.DirectDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentDirectDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentLogPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRuleLogDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.RuleLogPageRes;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.PlcLogService;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class PlcLogServiceImpl implements PlcLogService {
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private DirectRecordService directRecordService;
    @Resource
    private AutoRuleSettingService autoRuleSettingService;
    @Resource
    private RuleRecordService ruleRecordService;

    @Override
    public DataStoreDTO<EquipmentLogPageRes> equipmentLog(Pageable pageable, EquipmentLogPageReq req) {
        DataStoreDTO<EquipmentLogPageRes> dataStoreDTO = new DataStoreDTO<>();
        //page
        Page<Equipment> page = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        //data
        List<EquipmentLogPageRes> dataList = new ArrayList<>();

        //wrapper
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();

        //data
        Map<String, EquipmentRealStatus> statusMap = new HashMap<>(16);
        //设备实时状态
        List<EquipmentRealStatus> realStatusList = equipmentRealStatusService.list();
        if (CollectionUtil.isNotEmpty(realStatusList)) {
            // Keyed by equipment code; when a code appears twice the later status row wins instead
            // of raising a duplicate-key error.
            statusMap.putAll(realStatusList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e2)));
        }

        // False means a status filter was given that no device can match, so the equipment query
        // is skipped: total is zero and rows stay unset.
        if (!buildQueryWrapper(req, queryWrapper, realStatusList)) {
            dataStoreDTO.setTotal(Constants.ZERO.longValue());
            return dataStoreDTO;
        }
        //query
        equipmentService.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {

            for (Equipment record : page.getRecords()) {
                EquipmentLogPageRes dto = new EquipmentLogPageRes();

                // loadData runs its own query for executing direct records for every row, so a
                // page of 20 devices issues 20 of those queries.
                loadData(record, statusMap, dto);
                dataList.add(dto);
            }
        }
        // Total is the page query's count of all matching equipment, not the size of this page's
        // rows.
        dataStoreDTO.setTotal(page.getTotal());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    /**
     * Lists rule run records newest first, limited to records whose setting exists in the
     * automation settings table, optionally narrowed by setting name and overall status.
     */
    @Override
    public DataStoreDTO<RuleLogPageRes> ruleLog(Pageable pageable, EquipmentRulePageReq req) {
        DataStoreDTO<RuleLogPageRes> dataStoreDTO = new DataStoreDTO<>();
        //page
        Page<RuleRecord> page = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        //data
        List<RuleLogPageRes> dataList = new ArrayList<>();

        //wrapper
        QueryWrapper<RuleRecord> queryWrapper = new QueryWrapper<>();

        //data
        Map<Long, AutoRuleSetting> ruleSettingMap = new HashMap<>(16);
        // Preset to zero so every early return below reports an empty result.
        dataStoreDTO.setTotal(Constants.ZERO.longValue());
        //自动化设置
        List<AutoRuleSetting> autoRuleSettingList = autoRuleSettingService.list();
        if (CollectionUtil.isNotEmpty(autoRuleSettingList)) {
            ruleSettingMap.putAll(autoRuleSettingList.stream().collect(Collectors.toMap(AutoRuleSetting::getId, Function.identity())));
            // Limits records to ids of existing settings, so records pointing at settings no
            // longer listed are excluded.
            queryWrapper.lambda().in(RuleRecord::getAutoRuleSettingId, autoRuleSettingList.stream().map(AutoRuleSetting::getId).collect(Collectors.toSet()));

            if (StringUtils.isNotBlank(req.getName())){
                List<AutoRuleSetting> autoRuleSettings = autoRuleSettingService.list(Wrappers.<AutoRuleSetting>lambdaQuery().like(AutoRuleSetting::getName, req.getName()));
                if(CollectionUtil.isNotEmpty(autoRuleSettings)){
                    // This second IN on the same column is ANDed with the first, so a record must
                    // belong to a setting whose name contains the text; for example a name
                    // matching settings 3 and 7 keeps only records of 3 or 7.
                    queryWrapper.lambda().in(RuleRecord::getAutoRuleSettingId, autoRuleSettings.stream().map(AutoRuleSetting::getId).collect(Collectors.toList()));
                }else {
                    // No setting name matches, so no record can; the zero total is returned
                    // without paging.
                    return dataStoreDTO;
                }

            }

            if (req.getStatus() != null){
                // Probes for any record with the requested overall status; if none exists, paging
                // is skipped and zero is returned.
                List<RuleRecord> list = ruleRecordService.list(Wrappers.<RuleRecord>lambdaQuery().eq(RuleRecord::getOverallStatus, req.getStatus()));
                if (CollectionUtil.isNotEmpty(list)){
                    queryWrapper.lambda().in(RuleRecord::getOverallStatus, req.getStatus());
                }else {
                    return dataStoreDTO;
                }
            }
            queryWrapper.lambda().orderByDesc(RuleRecord::getCreateTime);
            //自动化设置表中存在数据才查询自动化执行表
            ruleRecordService.page(page, queryWrapper);
            dataStoreDTO.setTotal(page.getTotal());
            if (CollectionUtil.isNotEmpty(page.getRecords())) {
                for (RuleRecord record : page.getRecords()) {
                    RuleLogPageRes dto = new RuleLogPageRes();
                    dto.setId(record.getId());
                    dto.setControlRuleId(record.getMainControlRuleId());
                    dto.setAutoRuleSettingId(record.getAutoRuleSettingId());
                    // The map and the IN filter come from the same settings list, so this holds
                    // for every paged record and name, code, status, consequence and time get
                    // filled.
                    if (ruleSettingMap.containsKey(record.getAutoRuleSettingId())) {
                        dto.setName(ruleSettingMap.get(record.getAutoRuleSettingId()).getName());
                        dto.setCode(ruleSettingMap.get(record.getAutoRuleSettingId()).getCode());
                        dto.setStatus(record.getOverallStatus());
                        dto.setConsequence(record.getOverallConsequence());
                        // The trigger time shown is the record's creation time.
                        dto.setTriggerTime(record.getCreateTime());
                    }
                    dataList.add(dto);
                }
                // Rows are set only when the page has records; otherwise only the total is set.
                dataStoreDTO.setRows(dataList);
            }
        }
        return dataStoreDTO;
    }


    /**
     * Builds one equipment entry the same way as an equipmentLog row; an unknown id raises
     * DATA_EMPTY before the status table is read.
     */
    @Override
    public EquipmentLogPageRes detail(Long id) {
        EquipmentLogPageRes dto = new EquipmentLogPageRes();
        Map<String, EquipmentRealStatus> statusMap = new HashMap<>(16);
        Equipment equipment = equipmentService.getById(id);
        if (equipment == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        List<EquipmentRealStatus> realStatusList = equipmentRealStatusService.list();
        if (CollectionUtil.isNotEmpty(realStatusList)) {
            statusMap.putAll(realStatusList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e2)));
        }
        loadData(equipment, statusMap, dto);
        return dto;
    }

    @Override
    public DataStoreDTO<DirectDetailRes> queryHisDirect(Pageable pageable, String code, LocalDateTime startTime, LocalDateTime endTime) {
        DataStoreDTO<DirectDetailRes> dataStoreDTO = new DataStoreDTO<>();
        //page
        Page<DirectRecord> page = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        //data
        List<DirectDetailRes> dataList = new ArrayList<>();

        //wrapper
        QueryWrapper<DirectRecord> queryWrapper = new QueryWrapper<>();

        queryWrapper.lambda().eq(DirectRecord::getEquipmentCode, code);
        // Both bounds are inclusive, so a command triggered exactly at startTime or endTime is
        // returned; results are then ordered newest first.
        queryWrapper.lambda().ge(DirectRecord::getTriggerTime, startTime).le(DirectRecord::getTriggerTime, endTime);
        queryWrapper.lambda().orderByDesc(DirectRecord::getTriggerTime);

        directRecordService.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            for (DirectRecord record : page.getRecords()) {
                DirectDetailRes dto = new DirectDetailRes();
                dto.setDirect(record.getExecuteDescription());
                dto.setConsequence(record.getExecuteResult());
                dto.setOperateSign(record.getOperateSign());
                dto.setTriggerTime(record.getTriggerTime());
                dataList.add(dto);
            }
        }
        dataStoreDTO.setTotal(page.getTotal());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    /**
     * Combines a rule setting's header with the direct records of one run, matched through the
     * run's lot number.
     */
    @Override
    public EquipmentRuleLogDetailRes ruleDetail(Long id, Long autoRuleSettingId) {
        EquipmentRuleLogDetailRes dto = new EquipmentRuleLogDetailRes();
        Map<String, Equipment> equipmentMap = new HashMap<>(16);
        AutoRuleSetting rule = autoRuleSettingService.getById(autoRuleSettingId);
        // A missing setting is an error, while a missing run below is not: the dto then carries
        // only the header fields.
        if (rule == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        dto.setId(autoRuleSettingId);
        dto.setCode(rule.getCode());
        dto.setName(rule.getName());
        dto.setControlScene(rule.getControlScene());
        List<Equipment> equipmentList = equipmentService.list();
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            // Equipment by code, used only to fill device names in the breakdown.
            equipmentMap.putAll(equipmentList.stream().collect(Collectors.toMap(Equipment::getCode,Function.identity())));
        }
        RuleRecord ruleRecord = ruleRecordService.getById(id);
        if (ruleRecord != null) {
            // Every direct record sharing the run's lot number is treated as part of this run.
            List<DirectRecord> recordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery().eq(DirectRecord::getLotNo, ruleRecord.getLotNo()));
            if (CollectionUtil.isNotEmpty(recordList)) {
                // Status and consequence are filled only when the run has at least one direct
                // record.
                dto.setStatus(ruleRecord.getOverallStatus());
                dto.setConsequence(ruleRecord.getOverallConsequence());
                List<EquipmentDirectDetailRes> dataList = new ArrayList<>();
                recordList.forEach(r -> {
                    EquipmentDirectDetailRes res = new EquipmentDirectDetailRes();
                    res.setCode(r.getEquipmentCode());
                    if (!equipmentMap.isEmpty() && equipmentMap.containsKey(r.getEquipmentCode())){
                        res.setName(equipmentMap.get(r.getEquipmentCode()).getName());
                    }
                    res.setStatus(r.getExecuteStatus());
                    res.setTriggerTime(r.getTriggerTime());
                    res.setControlOrder(r.getExecuteDescription());
                    dataList.add(res);
                });
                dto.setDataList(dataList);
                // Ascending by trigger time, so the first entry is the earliest command and its
                // time becomes the run's trigger time; commands at 10:02 and 10:00 give 10:00.
                // get(0) is safe because this branch needs a non-empty list.
                dataList.sort(Comparator.comparing(EquipmentDirectDetailRes::getTriggerTime));
                dto.setTriggerTime(dataList.get(0).getTriggerTime());
            }
        }
        return dto;
    }

    /**
     * Fills id, code and name, then derives status, control status and control order from the live
     * status map and from executing commands keyed by equipment code.
     */
    private void loadData(Equipment record, Map<String, EquipmentRealStatus> statusMap, EquipmentLogPageRes dto) {
        dto.setId(record.getId());
        dto.setCode(record.getCode());
        dto.setName(record.getName());
        Map<String, DirectRecord> directRecordMap = new HashMap<>(16);
        // Loads executing direct records for all devices, not just this one, and keeps the last
        // one listed for each equipment code.
        List<DirectRecord> directRecordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery().eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTING.getType()));
        if (CollectionUtil.isNotEmpty(directRecordList)){
            directRecordMap.putAll(directRecordList.stream().collect(Collectors.toMap(DirectRecord::getEquipmentCode,Function.identity(),(e1,e2) ->e2)));
        }
        if (!statusMap.isEmpty() && statusMap.containsKey(record.getCode())) {
            int status = statusMap.get(record.getCode()).getStatus();
            dto.setStatus(status);
            // STOP and RUNNING both become status 1, the merged value that buildQueryWrapper's
            // status 1 filter selects; any other status keeps its raw value and gets "-" for
            // control status and order.
            if (status == EquipmentStatusEnum.STOP.getType()) {
                dto.setStatus(1);
                dto.setControlStatus("关闭");
            } else if (status == EquipmentStatusEnum.RUNNING.getType()) {
                dto.setStatus(1);
                dto.setControlStatus("开启");
            } else {
                dto.setControlStatus("-");
                dto.setControlOrder("-");
            }
            // For stopped or running devices a non-null valve degree replaces the open/closed
            // label; a degree of 30 gives "开度30".
            if (!dto.getControlStatus().equals("-") && statusMap.get(record.getCode()).getValveDegree() != null){
                dto.setControlStatus("开度" + statusMap.get(record.getCode()).getValveDegree());
            }
        }
        // An executing command overrides the control order, including the "-" set for other
        // statuses.
        if (!directRecordMap.isEmpty() && directRecordMap.containsKey(record.getCode())){
            dto.setControlOrder(directRecordMap.get(record.getCode()).getExecuteDescription());
        }
    }

    /**
     * Adds the filters and ordering to the wrapper; returns false only when a status filter is
     * given but no live status matches it.
     */
    private boolean buildQueryWrapper(EquipmentLogPageReq req, QueryWrapper<Equipment> queryWrapper, List<EquipmentRealStatus> realStatusList) {

        // Mining area ids are always applied as an IN filter.
        queryWrapper.lambda().in(Equipment::getMiningAreaId,req.getMiningAreaIds());

        if (StringUtils.isNotBlank(req.getName())){
            queryWrapper.lambda().like(Equipment::getName,req.getName());
        }
        if (StringUtils.isNotBlank(req.getLocation())) {
            // The location text matches mining area id, production line id or location; the nested
            // and() keeps these ORs in parentheses so they do not escape the other ANDed filters.
            queryWrapper.lambda().and(l -> l.eq(Equipment::getMiningAreaId, req.getLocation()).or().eq(Equipment::getProductionLineId, req.getLocation()).or().eq(Equipment::getLocation,req.getLocation()));
        }
        if (req.getStatus() != null) {
            // With no live status rows at all, no device can satisfy a status filter.
            if (!CollectionUtil.isNotEmpty(realStatusList)) {
                return false;
            } else {
                List<String> codes;
                // Status 1 stands for the merged stop-or-running state that loadData reports as 1;
                // any other value is compared with the raw live status.
                if (req.getStatus().equals(1)) {
                    codes = realStatusList.stream().filter(e -> e.getStatus().equals(EquipmentStatusEnum.STOP.getType()) || e.getStatus().equals(EquipmentStatusEnum.RUNNING.getType())).map(EquipmentRealStatus::getCode).collect(Collectors.toList());
                } else {
                    codes = realStatusList.stream().filter(e -> e.getStatus().equals(req.getStatus())).map(EquipmentRealStatus::getCode).collect(Collectors.toList());
                }
                // No device currently has the requested status, so the caller returns an empty
                // page.
                if (codes.isEmpty()) {
                    return false;
                }
                queryWrapper.lambda().in(Equipment::getCode, codes);
            }
        }
        //队列排序
        queryWrapper.lambda().last(" order by ORDER_FIELD is null,ORDER_FIELD,ID DESC");

        // The raw ORDER BY appended just above puts rows with a null ORDER_FIELD last, then sorts
        // by ORDER_FIELD ascending and ID descending.
        return true;
    }
}
