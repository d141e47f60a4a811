/*
 * Creates, updates, pages and shows emergency plans stored through EmergencyPlanMapper, allowing
 * at most one plan per process unit. Both save and update check that rule through checkLocation
 * before writing. Listing and detail label each plan with a location string built from facility
 * names that FacilityService loads from JCSS.
 */
package com.valdanix.jinyuan.warning.service.impl;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.domain.EmergencyPlan;
import com.valdanix.jinyuan.warning.dto.request.EmergencyPlanPageReq;
import com.valdanix.jinyuan.warning.dto.request.EmergencyPlanSaveReq;
import com.valdanix.jinyuan.warning.dto.response.EmergencyPlanDetailRes;
import com.valdanix.jinyuan.warning.dto.response.EmergencyPlanPageRes;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.mapper.EmergencyPlanMapper;
import com.valdanix.jinyuan.warning.service.EmergencyPlanService;
import com.valdanix.jinyuan.warning.service.FacilityService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Emergency plans, one per process unit.
 */
@Service
public class EmergencyPlanServiceImpl extends ServiceImpl<EmergencyPlanMapper, EmergencyPlan> implements EmergencyPlanService {

    /**
     * Supplies the id-to-name maps for mining areas, production lines and process units.
     */
    @Resource
    private FacilityService facilityService;

    @Override
    public Boolean save(EmergencyPlanSaveReq req) {
        // A null excludeId lets any existing plan of the same process unit block the new one.
        checkLocation(req.getProcessUnitId(), null);
        EmergencyPlan plan = new EmergencyPlan();
        // Skips the id, so the database assigns a new one even if the request carries one.
        BeanUtils.copyProperties(req, plan, "id");
        // Resolves to the inherited IService save(entity), not this method, because the argument
        // is an EmergencyPlan.
        return save(plan);
    }

    @Override
    public Boolean update(EmergencyPlanSaveReq req) {
        if (req.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_EMPTY);
        }
        EmergencyPlan plan = getById(req.getId());
        if (plan == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Excludes the plan's own id, so keeping the same process unit passes while moving onto
        // another unit's plan fails.
        checkLocation(req.getProcessUnitId(), req.getId());
        // Copies every matching property, nulls included, so fields left empty in the request
        // overwrite stored values.
        BeanUtils.copyProperties(req, plan);
        return updateById(plan);
    }

    private void checkLocation(String processUnitId, Long excludeId) {
        // Counts the other plans on the process unit; any match throws LOCATION_HAD_EXIST.
        long num = count(Wrappers.<EmergencyPlan>lambdaQuery().eq(EmergencyPlan::getProcessUnitId, processUnitId)
                .ne(excludeId != null, EmergencyPlan::getId, excludeId));
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.LOCATION_HAD_EXIST);
        }
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // Delegates to the inherited removeByIds on the whole set in one call.
        return removeByIds(ids);
    }

    @Override
    public DataStoreDTO<EmergencyPlanPageRes> dataPage(Pageable pageable, EmergencyPlanPageReq req) {
        // Spring's Pageable is zero-based while MyBatis-Plus pages start at 1, so page 0 becomes
        // page 1. Name filters as a substring match; area and unit filter only when not blank;
        // newest ids come first.
        Page<EmergencyPlan> page = page(new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize()),
                Wrappers.<EmergencyPlan>lambdaQuery()
                        .like(StringUtils.isNotBlank(req.getName()), EmergencyPlan::getName, req.getName())
                        .eq(StringUtils.isNotBlank(req.getMiningAreaId()), EmergencyPlan::getMiningAreaId, req.getMiningAreaId())
                        .eq(StringUtils.isNotBlank(req.getProcessUnitId()), EmergencyPlan::getProcessUnitId, req.getProcessUnitId())
                        .orderByDesc(EmergencyPlan::getId));
        // Loads the names once per page rather than once per row.
        Map<String, String> names = locationNames();
        List<EmergencyPlanPageRes> rows = new ArrayList<>();
        page.getRecords().forEach(plan -> {
            EmergencyPlanPageRes res = new EmergencyPlanPageRes();
            BeanUtils.copyProperties(plan, res);
            res.setLocation(location(plan, names));
            rows.add(res);
        });
        return new DataStoreDTO<>(page.getTotal(), rows);
    }

    @Override
    public EmergencyPlanDetailRes detail(Long id) {
        EmergencyPlan plan = getById(id);
        if (plan == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        EmergencyPlanDetailRes res = new EmergencyPlanDetailRes();
        BeanUtils.copyProperties(plan, res);
        res.setLocation(location(plan, locationNames()));
        return res;
    }

    /**
     * Merges the three facility maps into the map returned for mining areas. That map is a new
     * HashMap on each call in FacilityServiceImpl, so adding to it is local. If an id appears in
     * more than one map, the later put wins.
     */
    private Map<String, String> locationNames() {
        Map<String, String> names = facilityService.getMiningAreaMap();
        names.putAll(facilityService.getProductLineMap());
        names.putAll(facilityService.getProcessUnitMap());
        return names;
    }

    /**
     * Names of the plan's mining area, production line and process unit that resolve, joined by "-".
     */
    private static String location(EmergencyPlan plan, Map<String, String> names) {
        // Example: area A1 named North, production line null, unit U9 named Unit 9 gives
        // "North-Unit 9". Ids with no name are dropped, and none resolving gives "".
        return Stream.of(plan.getMiningAreaId(), plan.getProductLineId(), plan.getProcessUnitId())
                .map(id -> id == null ? null : names.get(id)).filter(Objects::nonNull).collect(Collectors.joining("-"));
    }
}
