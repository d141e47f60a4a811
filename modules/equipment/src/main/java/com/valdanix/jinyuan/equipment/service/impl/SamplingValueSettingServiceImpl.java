/*
 * Manages sampling-value settings for each product line and instrument, and keeps a history of
 * activations through SamplingValueSetRecordService within the same transaction as the setting
 * change. Saving rejects a duplicate setting, then stamps a validity window that starts now and
 * runs for the application time in minutes. Updating first closes the actual end time of the
 * record that is still in force, then restarts or clears the window depending on the new status.
 * Deleting removes settings together with their records. The read methods either page settings
 * with display names or return only settings that are enabled and not yet expired.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetRecord;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetting;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingPageReq;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueRes;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueSettingPageRes;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.SamplingValueSettingMapper;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.SamplingValueSetRecordService;
import com.valdanix.jinyuan.equipment.service.SamplingValueSettingService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 采样值设置 服务实现类
 * </p>
 */
@Service
public class SamplingValueSettingServiceImpl extends ServiceImpl<SamplingValueSettingMapper, SamplingValueSetting> implements SamplingValueSettingService {

    /**
     * Each save, update or delete of a setting also writes to or removes from this history
     * service, so both tables change together or roll back together.
     */
    @Resource
    private SamplingValueSetRecordService samplingValueSetRecordService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private InstrumentService instrumentService;
    /**
     * Tenant id taken from configuration and passed to the facility name lookups in pageList.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;


    //新增采样值设置
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(SamplingValueSettingSaveReq req, UserStaffDetailDTO detailInfo) {
        // A setting is unique per product line, instrument code and instrument type, so a match
        // here rejects the new request before anything is written.
        SamplingValueSetting dto = this.getOne(Wrappers.<SamplingValueSetting>lambdaQuery().
                eq(SamplingValueSetting::getProductLineId, req.getProductLineId()).
                eq(SamplingValueSetting::getInstrumentCode, req.getInstrumentCode()).
                eq(SamplingValueSetting::getInstrumentType, req.getInstrumentType()));
        if (Objects.nonNull(dto))
            throw new UnifiedException(UnifiedExceptionEnum.SAMPLING_VALUE_SET_EXIST);

        SamplingValueSetting samplingValueSetting = new SamplingValueSetting();
        // Truncating to whole seconds keeps the stored window clean: 10:15:30.123 becomes
        // 10:15:30, and an application time of 30 then gives an end time of 10:45:30.
        LocalDateTime validStartTime = LocalDateTime.now().withNano(0);
        // The window and user fields are set after the copy so they override any same-named values
        // from the request.
        BeanUtils.copyProperties(req, samplingValueSetting);
        samplingValueSetting.setValidStartTime(validStartTime);
        samplingValueSetting.setValidEndTime(validStartTime.plusMinutes(req.getApplicationTime()));
        samplingValueSetting.setCreateUser(detailInfo.getStaffName());
        samplingValueSetting.setUpdateUser(detailInfo.getStaffName());
        // This calls the inherited single-entity insert, not this method. On success the history
        // record copies the setting as saved, window included, and gets its own creation time.
        if (this.save(samplingValueSetting)) {
            SamplingValueSetRecord record = new SamplingValueSetRecord();
            BeanUtils.copyProperties(samplingValueSetting, record);
            record.setCreateTime(LocalDateTime.now());
            return samplingValueSetRecordService.save(record);
        }
        // Throwing here instead of returning false makes rollbackFor undo the transaction.
        throw new UnifiedException(UnifiedExceptionEnum.SAVE_SETTING_FAILED);
    }

    //修改采样值设置
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(SamplingValueSettingSaveReq req, UserStaffDetailDTO detailInfo) {
        if (Objects.isNull(req.getId()))
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_NULL);
        SamplingValueSetting dto = this.getById(req.getId());
        if (Objects.isNull(dto))
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);

        // 修改按钮时：1. 产线+仪器编号+同时生效的，改变实际生效时长
        if (dto.getStatus().equals(true) && Objects.nonNull(dto.getValidEndTime())
                && dto.getValidEndTime().isAfter(LocalDateTime.now())) {
            // This step only runs while the stored setting is enabled and its end time is still in
            // the future. The open record is closed using the request's product line and
            // instrument code, and an update count of zero aborts the whole change.
            int num = samplingValueSetRecordService.updateFactEndTime(req.getProductLineId(), req.getInstrumentCode());
            if (num == 0)
                throw new UnifiedException(UnifiedExceptionEnum.SAMPLING_VALUE_RECORD_EXIST);
        }

        // 2. 修改字段
        BeanUtils.copyProperties(req, dto);
        // Spring's copyProperties also copies null request values, so a field left empty in the
        // request overwrites the stored one. The update user is set after the copy so it is not
        // overwritten.
        dto.setUpdateUser(detailInfo.getStaffName());
        // Status now holds the request's value. Enabling restarts the window from now for the new
        // application time. Disabling clears both ends, which keeps the row out of the
        // valid-setting queries.
        if (dto.getStatus().equals(true)) {
            LocalDateTime validStartTime = LocalDateTime.now().withNano(0);
            dto.setValidStartTime(validStartTime);
            dto.setValidEndTime(validStartTime.plusMinutes(req.getApplicationTime()));
        } else {
            dto.setValidStartTime(null);
            dto.setValidEndTime(null);
        }
        // A new history record is written only when the setting ends up enabled. Disabling returns
        // true without a record.
        if (this.updateById(dto)) {
            if (dto.getStatus().equals(true)) {
                SamplingValueSetRecord record = new SamplingValueSetRecord();
                BeanUtils.copyProperties(dto, record);
                record.setCreateTime(LocalDateTime.now());
                return samplingValueSetRecordService.save(record);
            }
            return true;
        }
        throw new UnifiedException(UnifiedExceptionEnum.SAVE_SETTING_FAILED);
    }

    //删除采样值设置
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByIds(Set<Long> ids, UserStaffDetailDTO detailInfo) {
        // The settings are loaded before deletion because their product line, instrument code and
        // type are needed afterwards to find their records. The method fails only when none of the
        // ids exist.
        List<SamplingValueSetting> dataList = this.list(Wrappers.<SamplingValueSetting>lambdaQuery()
                .in(SamplingValueSetting::getId, ids));
        if (CollUtil.isEmpty(dataList))
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);

        // For example, two deleted settings (A, X, 1) and (B, Y, 2) build the condition (A and X
        // and 1) or (B and Y and 2).
        if (this.removeByIds(ids)) {
            // Each deleted row is matched on its own product line, instrument code and instrument
            // type, so only records belonging to the deleted settings are removed.
            return samplingValueSetRecordService.remove(Wrappers.<SamplingValueSetRecord>lambdaQuery()
                    .and(w -> dataList.forEach(data -> w.or(q -> q
                            .eq(SamplingValueSetRecord::getProductLineId, data.getProductLineId())
                            .eq(SamplingValueSetRecord::getInstrumentCode, data.getInstrumentCode())
                            .eq(SamplingValueSetRecord::getInstrumentType, data.getInstrumentType())))));
        }
        // If no setting row is removed, the records are left untouched.
        return false;
    }

    /**
     * Spring's page number is shifted by Constants.ONE to match MyBatis-Plus page numbering.
     */
    @Override
    public DataStoreDTO<SamplingValueSettingPageRes> pageList(Pageable pageable, SamplingValueSettingPageReq req) {
        QueryWrapper<SamplingValueSetting> queryWrapper = new QueryWrapper<>();
        List<SamplingValueSettingPageRes> dataList = new ArrayList<>();
        Page<SamplingValueSetting> page = new Page<>(pageable.getPageNumber() + Constants.ONE,
                pageable.getPageSize());
        if (StringUtils.isNotBlank(req.getProductLineId()))
            queryWrapper.lambda().eq(SamplingValueSetting::getProductLineId, req.getProductLineId());
        if (StringUtils.isNotBlank(req.getInstrumentCode()))
            queryWrapper.lambda().eq(SamplingValueSetting::getInstrumentCode, req.getInstrumentCode());
        // The mining-area filter is always applied. The product line and instrument code filters
        // are skipped when blank.
        queryWrapper.lambda().in(SamplingValueSetting::getMiningAreaId, req.getMiningAreaIds());

        // The page object is filled in place with the current rows and the total count.
        this.page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // The three name maps are fetched once per page, and only when rows exist. An id
            // missing from a map leaves that name null.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> instrumentMap = instrumentService.getInstrumentMap();

            page.getRecords().forEach(record -> {
                SamplingValueSettingPageRes res = new SamplingValueSettingPageRes();
                BeanUtils.copyProperties(record, res);
                res.setMiningAreaName(miningAreaMap.get(record.getMiningAreaId()));
                res.setProductLineName(productLineMap.get(record.getProductLineId()));
                res.setInstrumentName(instrumentMap.get(record.getInstrumentCode()));
                res.setInstrumentTypeName(InstrumentTypeEnum.getNameByType(record.getInstrumentType()));
                dataList.add(res);
            });
        }
        // The total counts every matching row, while dataList holds only the current page.
        return new DataStoreDTO<>((long) page.getTotal(), dataList);
    }

    //根据产线查询采样值
    @Override
    public List<SamplingValueRes> querySamplingValueByProductLine(String productLineId) {
        QueryWrapper<SamplingValueSetting> queryWrapper = new QueryWrapper<>();
        List<SamplingValueRes> dataList = new ArrayList<>();
        // Only settings that are enabled and whose end time is still after now are returned.
        // Disabled settings have a null end time and never match.
        queryWrapper.lambda().eq(SamplingValueSetting::getStatus, true);
        queryWrapper.lambda().gt(SamplingValueSetting::getValidEndTime, LocalDateTime.now());
        // A blank product line returns valid settings across all product lines.
        if (StringUtils.isNotBlank(productLineId))
            queryWrapper.lambda().eq(SamplingValueSetting::getProductLineId, productLineId);

        List<SamplingValueSetting> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.stream().forEach(data -> {
                SamplingValueRes res = new SamplingValueRes();
                res.setMiningAreaId(data.getMiningAreaId());
                res.setProductLineId(data.getProductLineId());
                res.setSamplingValue(data.getSamplingValue());
                res.setInstrumentCode(data.getInstrumentCode());
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * Unlike the valid-setting lookup, this one ignores status and validity time and returns
     * whatever setting matches the pair.
     */
    @Override
    public SamplingValueSetting querySamplingValue(String productLineId, String instrumentCode) {
        return this.getOne(Wrappers.<SamplingValueSetting>lambdaQuery()
                .eq(SamplingValueSetting::getProductLineId, productLineId)
                .eq(SamplingValueSetting::getInstrumentCode, instrumentCode));
    }

    //根据产线、仪器编号查询采样值设置
    @Override
    public SamplingValueSettingDTO queryValidSamplingValueSet(String productLineId, String instrumentCode) {
        // Same pair lookup, restricted to enabled settings whose window has not yet ended.
        SamplingValueSetting valueSetting = this.getOne(Wrappers.<SamplingValueSetting>lambdaQuery()
                .eq(SamplingValueSetting::getProductLineId, productLineId)
                .eq(SamplingValueSetting::getInstrumentCode, instrumentCode)
                .eq(SamplingValueSetting::getStatus, true)
                .gt(SamplingValueSetting::getValidEndTime, LocalDateTime.now()));
        if (Objects.nonNull(valueSetting)) {
            SamplingValueSettingDTO dto = new SamplingValueSettingDTO();
            BeanUtils.copyProperties(valueSetting, dto);
            return dto;
        }
        // An empty DTO is returned instead of null, so callers must check its fields to tell that
        // nothing valid was found.
        return new SamplingValueSettingDTO();
    }
}
