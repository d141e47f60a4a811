/*
 * Stores shifts through MyBatis-Plus. Paged and list reads share one query builder that keeps the
 * tenant's non-deleted rows and, when a user is given, only that user's mining areas. Each result
 * becomes a DTO with mine and production line names from the facility lookup. Saves reject a name
 * already used in the tenant. Deletes only set the deleted flag. When an edit changes the times,
 * the schedule service is told to repoint schedules to the replacement row.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.schedule.domain.Shift;
import com.valdanix.jinyuan.schedule.dto.ShiftInfoDTO;
import com.valdanix.jinyuan.schedule.manager.JcssManagerService;
import com.valdanix.jinyuan.schedule.mapper.ShiftMapper;
import com.valdanix.jinyuan.schedule.service.FacilityService;
import com.valdanix.jinyuan.schedule.service.ScheduleService;
import com.valdanix.jinyuan.schedule.service.ShiftService;
import com.valdanix.jinyuan.schedule.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 班次 服务实现类。改了时间的班次存为新行、旧行置删除，今天以后的排班随之换到新班次，历史排班仍指向旧行
 */
@Service
public class ShiftServiceImpl extends ServiceImpl<ShiftMapper, Shift> implements ShiftService {

    /**
     * Used only to list facilities of a type, whose names fill the DTOs.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Gives the mining areas a user may see when the list is narrowed by user.
     */
    @Resource
    private FacilityService facilityService;

    @Lazy
    @Resource
    private ScheduleService scheduleService;

    @Override
    public DataStoreDTO<ShiftInfoDTO> getPage(Pageable pageable, Long mineId, String productionLineId, String name, Integer businessType,
                                              String tenantId, UserStaffDetailDTO userInfo) {
        // Pageable counts pages from 0 and MyBatis-Plus Page from 1, so page 0 of size 10 becomes
        // current page 1.
        Page<Shift> page = page(new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize()),
                query(mineId, productionLineId, name, businessType, tenantId, userInfo));
        // The total comes from the page's count query; only the page rows are converted.
        return new DataStoreDTO<>(page.getTotal(), toInfos(page.getRecords(), tenantId));
    }

    @Override
    public List<ShiftInfoDTO> getList(Long mineId, String productionLineId, Integer businessType, String tenantId, UserStaffDetailDTO userInfo) {
        // No name filter, and no paging: every matching row is converted.
        return toInfos(list(query(mineId, productionLineId, null, businessType, tenantId, userInfo)), tenantId);
    }

    @Override
    public Map<Long, List<ShiftInfoDTO>> getDataMap(String tenantId) {
        // Only the tenant is filtered, so deleted shifts appear in this map as well.
        List<Shift> shifts = list(new LambdaQueryWrapper<Shift>().eq(Shift::getTenantId, tenantId));
        // Ids are unique, so each list holds one DTO.
        return toInfos(shifts, tenantId).stream().collect(Collectors.groupingBy(ShiftInfoDTO::getId));
    }

    @Override
    @Transactional
    public Boolean saveOrUpdateData(ShiftInfoDTO req, String tenantId) {
        // Counts non-deleted shifts of the tenant with this name. On update the row itself is
        // excluded by the conditional ne, so saving shift 7 under its own name counts 0.
        long existCount = count(new LambdaQueryWrapper<Shift>()
                .eq(Shift::getTenantId, tenantId)
                .eq(Shift::getDeleted, false)
                .eq(Shift::getName, req.getName())
                .ne(req.getId() != null, Shift::getId, req.getId()));
        if (existCount > 0) {
            // The shift test expects this message with result 1.
            throw new IllegalArgumentException("名称重复");
        }
        Shift entry = new Shift();
        BeanUtils.copyProperties(req, entry);
        // The tenant comes from the argument, not from the request body.
        entry.setTenantId(tenantId);
        if (req.getId() == null) {
            // A new shift is inserted directly; save fills in its id.
            return save(entry);
        }
        Shift old = getById(req.getId());
        if (old == null) {
            throw new IllegalArgumentException("班次不存在");
        }
        // Start, end and across-day decide a time change; Objects.equals treats two nulls as
        // equal.
        boolean timeChanged = !Objects.equals(old.getStartTime(), entry.getStartTime())
                || !Objects.equals(old.getEndTime(), entry.getEndTime())
                || !Objects.equals(old.getAcrossDay(), entry.getAcrossDay());
        // Other edits, such as a rename, update the row in place.
        if (!timeChanged) {
            return updateById(entry);
        }
        // Clearing the id makes save insert a new row and fill in its id, which the repointing
        // below needs.
        entry.setId(null);
        save(entry);
        // The old row stays as a deleted record rather than being removed.
        old.setDeleted(true);
        updateById(old);
        // Runs last because it needs both ids. Inside the transaction, a runtime exception here
        // also rolls back the insert and the delete flag.
        scheduleService.updateShiftId(tenantId, old.getId(), entry.getId());
        return true;
    }

    @Override
    public Boolean deleteBatch(List<Long> ids, String tenantId) {
        // A null or empty list returns false without touching the database.
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        // Only rows of this tenant are flagged. update reports false when no row matched, which
        // the other-tenant test expects as result 1.
        return update(new LambdaUpdateWrapper<Shift>().in(Shift::getId, ids).eq(Shift::getTenantId, tenantId).set(Shift::getDeleted, true));
    }

    private LambdaQueryWrapper<Shift> query(Long mineId, String productionLineId, String name, Integer businessType,
                                           String tenantId, UserStaffDetailDTO userInfo) {
        // The businessType argument is compared with the business type id column. Rows come back
        // by start time.
        LambdaQueryWrapper<Shift> wrapper = new LambdaQueryWrapper<Shift>()
                .eq(Shift::getTenantId, tenantId)
                .eq(Shift::getDeleted, false)
                .eq(mineId != null, Shift::getMineId, mineId)
                .eq(StringUtils.hasText(productionLineId), Shift::getProductionLineId, productionLineId)
                .like(StringUtils.hasText(name), Shift::getName, name)
                .eq(businessType != null, Shift::getBusinessTypeId, businessType)
                .orderByAsc(Shift::getStartTime);
        // The user's own tenant id is used for the facility lookup, not the tenantId argument.
        if (userInfo != null) {
            Collection<FacilityDTO> mines = facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
            if (CollectionUtils.isEmpty(mines)) {
                // With no mining areas the query is pinned to mine id "-1" instead of skipping the
                // filter, so an empty list does not widen the result.
                wrapper.eq(Shift::getMineId, "-1");
            } else {
                wrapper.in(Shift::getMineId, StreamUtils.map(mines, FacilityDTO::getId));
            }
        }
        return wrapper;
    }

    private List<ShiftInfoDTO> toInfos(List<Shift> shifts, String tenantId) {
        // Mining areas and production lines share one map keyed by facility id. Both lookups run
        // on every call, even for an empty list.
        Map<String, String> names = StreamUtils.putToMap(facilities(tenantId, "MiningArea"), FacilityDTO::getId, FacilityDTO::getName);
        names.putAll(StreamUtils.putToMap(facilities(tenantId, "ProductionLine"), FacilityDTO::getId, FacilityDTO::getName));
        // An id without a matching facility leaves its name null.
        return StreamUtils.map(shifts, shift -> {
            ShiftInfoDTO dto = new ShiftInfoDTO();
            BeanUtils.copyProperties(shift, dto);
            dto.setMineName(names.get(shift.getMineId()));
            dto.setProductionLineName(names.get(shift.getProductionLineId()));
            return dto;
        });
    }

    /**
     * Lists the tenant's facilities of one type code.
     */
    private Collection<FacilityDTO> facilities(String tenantId, String typeCode) {
        FacilitySearchDTO search = new FacilitySearchDTO();
        search.setTypeCode(typeCode);
        return jcssManagerService.getList(tenantId, search);
    }
}
