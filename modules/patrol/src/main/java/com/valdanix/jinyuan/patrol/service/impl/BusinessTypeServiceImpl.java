/*
 * Serves enterprise types through inherited MyBatis-Plus CRUD helpers, copying rows with BeanUtils
 * into two same-named DTO classes: the api one for an id-keyed map across all tenants, the dto one
 * for tenant-scoped listing and saving.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.mapper.BusinessTypeMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 企业种类 服务实现类
 * </p>
 *
 */
@Service
public class BusinessTypeServiceImpl extends ServiceImpl<BusinessTypeMapper, BusinessType> implements BusinessTypeService {

    /**
     * Loads every row regardless of tenant, copies each into an api DTO, then groups by id,
     * dropping rows whose id is null.
     */
    @Override
    public Map<Long, List<BusinessTypeInfoDTO>> getTypeMap() {
        List<BusinessTypeInfoDTO> typeInfos = Lists.newArrayList();
        List<BusinessType> list = list();
        for (BusinessType b : list) {
            BusinessTypeInfoDTO dto = new BusinessTypeInfoDTO();
            BeanUtils.copyProperties(b, dto);
            typeInfos.add(dto);
        }
        Map<Long, List<BusinessTypeInfoDTO>> result = typeInfos.stream()
                .filter(e -> e.getId() != null)
                .collect(Collectors.groupingBy(BusinessTypeInfoDTO::getId));
        return result;
    }

    @Override
    public List<com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO> getList(String tenantId, Long id) {
        List<com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO> result = Lists.newArrayList();
        // Tenant always filters; parent only when id is non-null, so getList(t, null) returns all
        // of tenant t's types.
        for (BusinessType b : list(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getTenantId, tenantId)
                .eq(id != null, BusinessType::getParentId, id))) {
            com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO dto = new com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO();
            BeanUtils.copyProperties(b, dto);
            result.add(dto);
        }
        return result;
    }

    @Override
    public Boolean saveOrUpdateData(String tenantId, com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO dto) {
        BusinessType entry = new BusinessType();
        BeanUtils.copyProperties(dto, entry);
        // Set after copying so the argument overrides any tenant the DTO carried; saveOrUpdate
        // then inserts or updates depending on the id.
        entry.setTenantId(tenantId);
        return saveOrUpdate(entry);
    }

    @Override
    public Boolean deleteData(Long id) {
        // Deletes by primary key with no tenant check.
        return removeById(id);
    }
}
