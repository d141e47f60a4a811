/*
 * Keeps one dosing abnormal setting per product line and warning type, and lets these settings be
 * paged and switched on or off. initSetting reads the facilities that
 * facilityService.getProductLine returns for the configured tenant and skips any without a
 * MiningAreaId in its data JSON. For each warning type not yet set up for a line, it adds a
 * disabled setting. It never changes existing settings, so running it again only fills gaps.
 * pageList filters and pages the settings, and enable writes a new status only when it differs
 * from the stored one.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalSetting;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalEnableReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingAbnormalSettingRes;
import com.valdanix.jinyuan.equipment.enums.DosingWarnTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.DosingAbnormalSettingMapper;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalSettingService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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

/**
 * <p>
 * 加药异常配置表 服务实现类
 * </p>
 *
 */
@Service
public class DosingAbnormalSettingServiceImpl extends ServiceImpl<DosingAbnormalSettingMapper, DosingAbnormalSetting> implements DosingAbnormalSettingService {
    @Resource
    private FacilityService facilityService;
    /**
     * The tenant whose product lines and mining area map initSetting reads, taken from the
     * UMS_TENANT_ID property.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Boolean initSetting() {
        List<DosingAbnormalSetting> saveList = new ArrayList<>();
        Set<String> productLineIds = new HashSet<>();
        List<DosingAbnormalSetting> settingList = this.list();
        if (CollUtil.isNotEmpty(settingList)) {
            // Existing settings are reduced to "productLineId,warningType" keys, the same shape
            // the format below builds, so any line and type pair already present is skipped.
            productLineIds.addAll(settingList.stream().map(e -> e.getProductLineId() + "," + e.getWarningType()).collect(Collectors.toList()));
        }
        Collection<FacilityDTO> dataList = facilityService.getProductLine(tenantId);
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
        if (CollUtil.isNotEmpty(dataList)) {
            for (FacilityDTO data : dataList) {
                // A product line without a MiningAreaId cannot be tied to a mining area, so it
                // gets no settings.
                if (!data.getDataJson().containsKey("MiningAreaId")) continue;
                for (DosingWarnTypeEnum typeEnum : DosingWarnTypeEnum.values()) {
                    if (!productLineIds.contains(String.format("%s,%s", data.getId(), typeEnum.getType()))) {
                        // New settings start disabled. The application object joins, with a
                        // hyphen, the miningAreaMap value for the line's MiningAreaId and the
                        // line's name. If the map has no entry for that id, String.format writes
                        // "null" in its place.
                        saveList.add(DosingAbnormalSetting.builder()
                                        .miningAreaId(data.getDataJson().get("MiningAreaId").toString())
                                        .productLineId(data.getId())
                                        .warningType(typeEnum.getType())
                                        .applicationObject(String.format("%s-%s",
                                                miningAreaMap.get(data.getDataJson().get("MiningAreaId").toString()),
                                                data.getName())).status(false)
                                        .build());
                    }
                }
            }
            // Returns the batch save result, or true when every pair already existed or no product
            // line came back.
            if (CollUtil.isNotEmpty(saveList)) {
                return this.saveBatch(saveList);
            }
        }
        return true;
    }

    @Override
    public DataStoreDTO<DosingAbnormalSettingRes> pageList(Pageable pageable, DosingAbnormalPageReq req) {
        QueryWrapper<DosingAbnormalSetting> queryWrapper = new QueryWrapper<>();
        List<DosingAbnormalSettingRes> dataList = new ArrayList<>();
        // Offsets the zero-based Pageable page number by Constants.ONE to get the one-based
        // MyBatis-Plus page, as in the record service.
        Page<DosingAbnormalSetting> page = new Page<>(pageable.getPageNumber() + Constants.ONE, pageable.getPageSize());
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            queryWrapper.lambda().eq(DosingAbnormalSetting::getProductLineId, req.getProductLineId());
        }
        if (StringUtils.isNotBlank(req.getApplicationObject())) {
            queryWrapper.lambda().like(DosingAbnormalSetting::getApplicationObject, req.getApplicationObject());
        }
        if (Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(DosingAbnormalSetting::getStatus, req.getStatus());
        }
        if (Objects.nonNull(req.getWarningType())) {
            queryWrapper.lambda().eq(DosingAbnormalSetting::getWarningType, req.getWarningType());
        }
        // The mining area filter is applied on every call, while the others are added only when
        // set. applicationObject is a substring match.
        queryWrapper.lambda().in(DosingAbnormalSetting::getMiningAreaId, req.getMiningAreaIds());
        this.page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(data -> {
                DosingAbnormalSettingRes res = new DosingAbnormalSettingRes();
                BeanUtils.copyProperties(data, res);
                res.setWarningTypeName(DosingWarnTypeEnum.getNameByType(data.getWarningType()));
                dataList.add(res);
            });
        }
        // The total counts all matching settings, not just this page.
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }

    @Override
    public Boolean enable(DosingAbnormalEnableReq req) {
        DosingAbnormalSetting setting = getById(req.getId());
        if (Objects.isNull(setting)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // A request that matches the stored status returns true without writing. The request
        // status must be non-null, because equals is called on it.
        if (req.getStatus().equals(setting.getStatus())) {
            return true;
        }
        setting.setStatus(req.getStatus());
        return updateById(setting);
    }
}
