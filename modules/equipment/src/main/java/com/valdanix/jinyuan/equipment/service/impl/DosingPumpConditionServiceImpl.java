/*
 * Manages numbered dosing pump conditions through batch editing with deletes, a paged listing with
 * display names, filtered lookups and a selection list. saveOrUpdate first validates every
 * submitted condition: its serial number must be unique within the batch and in the table, and
 * each range in its pre- and post-condition JSON must be ordered. It then deletes the requested
 * ids and batch-saves the rest inside one transaction. page and queryList share loadQueryCondition
 * for the area, product line and process unit filters, and page also narrows by equipment name and
 * fills in names from the facility, equipment and instrument lookups. conditionSel reads
 * conditions from a table chosen by business type.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.domain.DosingPumpCondition;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionPageReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.ConditionSelRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpConditionPageRes;
import com.valdanix.jinyuan.equipment.dto.response.RangeRes;
import com.valdanix.jinyuan.equipment.enums.ConditionBusinessEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.DosingPumpConditionMapper;
import com.valdanix.jinyuan.equipment.service.DosingPumpConditionService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DosingPumpConditionServiceImpl extends ServiceImpl<DosingPumpConditionMapper, DosingPumpCondition> implements DosingPumpConditionService {

    @Resource
    private FacilityService facilityService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private InstrumentService instrumentService;
    /**
     * The tenant id only selects which tenant's facility name maps page loads.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;


    /**
     * Because any exception rolls everything back, a validation error in one item or a failed
     * batch save also undoes the deletes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveOrUpdate(DosingPumpConditionEditReq req) {
        List<DosingPumpCondition> saveOrUpdateList = new ArrayList<>();
        boolean flag = true;
        if (CollUtil.isNotEmpty(req.getDataList())) {
            // For example, two items that both carry serial number 3 fail on the second add with
            // SERIAL_NO_EXIST; items without a serial number skip this in-batch check.
            Set<Object> serialNos = new HashSet<>();
            req.getDataList().forEach(i -> {
                if (i.getSerialNo() != null && !serialNos.add(i.getSerialNo())) {
                    throw new UnifiedException(UnifiedExceptionEnum.SERIAL_NO_EXIST);
                }
                // Every item is validated before any delete or save runs, so one bad item stops
                // the whole request before the database changes.
                validData(i, req.getDeleteIds());
                DosingPumpCondition dto = new DosingPumpCondition();
                BeanUtils.copyProperties(i, dto);
                saveOrUpdateList.add(dto);
            });
        }
        // The deletes run before the saves, and validData leaves out the ids being deleted, so a
        // new or edited row may take a serial number freed in the same request.
        if (CollUtil.isNotEmpty(req.getDeleteIds())) {
            flag = deleteByIds(req.getDeleteIds());
        }

        if (CollUtil.isNotEmpty(saveOrUpdateList)) {
            // When both steps run, the result of the batch save replaces the result of the delete.
            flag = super.saveOrUpdateBatch(saveOrUpdateList);
        }
        return flag;
    }


    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return removeByIds(ids);
    }

    @Override
    public DataStoreDTO<DosingPumpConditionPageRes> page(Pageable pageable, DosingPumpConditionPageReq req) {
        DataStoreDTO<DosingPumpConditionPageRes> dataStoreDTO = new DataStoreDTO<>();
        // Spring pages count from zero, so Constants.PAGE_NUM is added before the number reaches
        // the MyBatis-Plus Page.
        Page<DosingPumpCondition> page = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        List<DosingPumpConditionPageRes> dataList = new ArrayList<>();
        QueryWrapper<DosingPumpCondition> queryWrapper = new QueryWrapper<>();
        // A false result means the equipment name filter matched no equipment, so an empty page is
        // returned without running the query.
        if (!buildWrapper(queryWrapper, req)) {
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }
        this.page(page, queryWrapper);

        if (CollUtil.isNotEmpty(page.getRecords())) {
            // The lookup maps are loaded once per page rather than once per row, and only when the
            // page has rows.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            Map<String, String> equipmentMap = equipmentService.getEquipmentMap();
            List<Instrument> instruments = instrumentService.list();
            // Instruments are keyed by code because a condition refers to its instrument by code.
            Map<String, Instrument> instrumentMap = StreamUtils.toMap(instruments, Instrument::getCode, Function.identity());
            page.getRecords().forEach(i -> {
                DosingPumpConditionPageRes dto = new DosingPumpConditionPageRes();
                BeanUtils.copyProperties(i, dto);
                // Any row whose id or code has no entry keeps the values copyProperties gave it
                // for that name.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())) {
                    dto.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                    dto.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }
                if (!equipmentMap.isEmpty() && equipmentMap.containsKey(i.getEquipmentCode())) {
                    dto.setEquipmentName(equipmentMap.get(i.getEquipmentCode()));
                }
                if (!instrumentMap.isEmpty() && instrumentMap.containsKey(i.getInstrumentCode())) {
                    dto.setInstrumentName(instrumentMap.get(i.getInstrumentCode()).getName());
                    dto.setInstrumentUnit(instrumentMap.get(i.getInstrumentCode()).getInstrumentUnit());
                }
                dataList.add(dto);
            });
        }
        dataStoreDTO.setTotal(page.getTotal());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    @Override
    public List<DosingPumpCondition> queryList(Set<String> equipmentCodes, String miningAreaId, String productLineId, String processUnitId, Long conditionId) {
        QueryWrapper<DosingPumpCondition> queryWrapper = new QueryWrapper<>();
        if (CollUtil.isNotEmpty(equipmentCodes)) {
            queryWrapper.lambda().in(DosingPumpCondition::getEquipmentCode, equipmentCodes);
        }
        loadQueryCondition(miningAreaId, productLineId, processUnitId, queryWrapper);
        if (Objects.nonNull(conditionId)) {
            queryWrapper.lambda().eq(DosingPumpCondition::getId, conditionId);
        }
        return this.list(queryWrapper);
    }

    @Override
    public List<BaseSelDTO> conditionSel(Integer businessType) {
        List<BaseSelDTO> list = new ArrayList<>();
        // The mapper takes the table name that ConditionBusinessEnum gives for the business type,
        // and the shown code sets no fallback for an unknown type.
        List<ConditionSelRes> dataList = baseMapper.queryConditionSel(ConditionBusinessEnum.getTableNameByType(businessType));
        if (CollUtil.isNotEmpty(dataList)) {
            dataList.forEach(i -> {
                BaseSelDTO sel = new BaseSelDTO();
                sel.setId(i.getId().toString());
                // Each option is labelled with the fixed prefix followed by its serial number, so
                // serial 5 shows as "条件5".
                sel.setName("条件"+i.getSerialNo());
                list.add(sel);
            });
        }
        return list;
    }


    /**
     * The return value reports whether the query can still match anything; false is returned only
     * when the equipment name filter finds no equipment.
     */
    private boolean buildWrapper(QueryWrapper<DosingPumpCondition> queryWrapper, DosingPumpConditionPageReq req) {
        loadQueryCondition(req.getMiningAreaId(), req.getProductLineId(), req.getProcessUnitId(), queryWrapper);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(req.getEquipmentName())) {
            List<Equipment> equipList = equipmentService.list(Wrappers.<Equipment>lambdaQuery()
                    .like(Equipment::getName, req.getEquipmentName()));
            if (CollUtil.isEmpty(equipList)) {
                return false;
            }
            // The fuzzy equipment name match is turned into an IN filter on the codes of the
            // matching equipment, since a condition stores only the equipment code.
            queryWrapper.lambda().in(DosingPumpCondition::getEquipmentCode, equipList.stream().map(Equipment::getCode).collect(Collectors.toList()));
        }
        return true;

    }

    /**
     * Null or blank values add no filter, and page and queryList both build their area, product
     * line and process unit filters here.
     */
    private void loadQueryCondition(String miningAreaId, String productLineId, String processUnitId, QueryWrapper<DosingPumpCondition> queryWrapper) {
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(DosingPumpCondition::getMiningAreaId, miningAreaId);
        }
        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(DosingPumpCondition::getProductLineId, productLineId);
        }
        if (StringUtils.isNotBlank(processUnitId)) {
            queryWrapper.lambda().eq(DosingPumpCondition::getProcessUnitId, processUnitId);
        }
    }

    private void validData(DosingPumpConditionSaveReq req, Set<Long> delIds) {
        // Both condition strings must be JSON that parses into a range; a start above the end,
        // such as 10 to 5, throws RANGE_ERROR, while equal ends pass.
        RangeRes perRange = JSONObject.parseObject(req.getPrecondition(), RangeRes.class);
        if (perRange.getStartRange() > perRange.getEndRange()) {
            throw new UnifiedException(UnifiedExceptionEnum.RANGE_ERROR);
        }
        RangeRes postRange = JSONObject.parseObject(req.getPostCondition(), RangeRes.class);
        if (postRange.getStartRange() > postRange.getEndRange()) {
            throw new UnifiedException(UnifiedExceptionEnum.RANGE_ERROR);
        }
        // This query checks the table for serial number clashes, which the in-batch check cannot
        // see.
        QueryWrapper<DosingPumpCondition> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DosingPumpCondition::getSerialNo, req.getSerialNo());

        if (CollUtil.isNotEmpty(delIds)) {
            // copy so the record being saved is only excluded from the check, not added to the delete list
            Set<Long> excludeIds = new HashSet<>(delIds);
            if (req.getId() != null) {
                excludeIds.add(req.getId());
            }
            // The rows being deleted and the row being edited are left out of the count, so they
            // never clash with this item's serial number.
            queryWrapper.lambda().notIn(DosingPumpCondition::getId, excludeIds);
        } else {
            if (req.getId() != null) {
                queryWrapper.lambda().ne(DosingPumpCondition::getId, req.getId());
            }
        }

        long num = this.count(queryWrapper);
        // Any other row that still holds the same serial number makes the save fail.
        if (num > Constants.ZERO) {
            throw new UnifiedException(UnifiedExceptionEnum.SERIAL_NO_EXIST);
        }
    }
}
