/*
 * Manages AI configuration records keyed by scene. Create and update first query by scene and
 * reject a scene already held by another record. Delete and batchDelete remove records by id.
 * Detail and list copy entities into DTOs and fill in a creator name from the user management
 * service, scoped to one tenant.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.oa.domain.AiConfig;
import com.valdanix.jinyuan.oa.dto.request.AiConfigCreateRequest;
import com.valdanix.jinyuan.oa.dto.request.AiConfigUpdateRequest;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.oa.dto.response.AiConfigDTO;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.AiConfigMapper;
import com.valdanix.jinyuan.oa.service.AiConfigService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class AiConfigServiceImpl extends ServiceImpl<AiConfigMapper, AiConfig> implements AiConfigService {

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Tenant id from the UMS_TENANT_ID property; every creator-name lookup in detail and list is
     * scoped to it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Boolean create(AiConfigCreateRequest req, String userId) {
        // Any row with the same scene means it is already configured, so creation fails with
        // AI_CONFIG_EXISTED.
        AiConfig config = baseMapper.selectOne(new LambdaQueryWrapper<AiConfig>()
                .eq(AiConfig::getScene, req.getScene()));
        if (config != null) {
            throw new UnifiedException(UnifiedExceptionEnum.AI_CONFIG_EXISTED);
        }
        config = new AiConfig();
        // Creator id is set before the copy; BeanUtils.copyProperties copies only properties whose
        // names and types match between request and entity.
        config.setCreatorId(userId);
        BeanUtils.copyProperties(req, config);
        int result = baseMapper.insert(config);
        // insert returns the affected row count, so true means a row was written.
        return result > 0;
    }


    @Override
    public Boolean update(AiConfigUpdateRequest req) {
        // The record must exist before any scene check.
        AiConfig config = baseMapper.selectById(req.getId());
        if (config == null) {
            throw new UnifiedException(UnifiedExceptionEnum.AI_CONFIG_NOT_EXIST);
        }
        AiConfig config2 = baseMapper.selectOne(new LambdaQueryWrapper<AiConfig>()
                .eq(AiConfig::getScene, req.getScene()));
        // 这里判断下，当前场景是否存在
        if (config2 != null && !config2.getId().equals(req.getId())) {
            // Only a different id owning the scene is a conflict. Example: updating record 5 and
            // keeping scene 2 finds record 5 itself and passes, but if record 7 holds scene 2 it
            // throws.
            throw new UnifiedException(UnifiedExceptionEnum.AI_CONFIG_EXISTED);
        }
        // Request values overwrite the loaded entity, while entity fields with no matching request
        // property keep their stored values.
        BeanUtils.copyProperties(req, config);
        int result = baseMapper.updateById(config);
        return result > 0;
    }


    @Override
    public Boolean delete(Long id) {
        // A missing id deletes nothing and yields false, not an exception.
        int result = baseMapper.deleteById(id);
        return result > 0;
    }


    @Override
    @Transactional
    public Boolean batchDelete(BatchDeleteRequest req) {
        // A null or empty id list is a no-op. Per-id results are ignored, so the result is true
        // even if some ids did not exist.
        if (!CollectionUtils.isEmpty(req.getIds())) {
            for (Long id : req.getIds()) {
                delete(id);
            }
        }
        return true;
    }


    @Override
    public AiConfigDTO detail(Long id) {
        AiConfig config = baseMapper.selectById(id);
        if (config == null) {
            throw new UnifiedException(UnifiedExceptionEnum.AI_CONFIG_NOT_EXIST);
        }
        AiConfigDTO dto = new AiConfigDTO();
        BeanUtils.copyProperties(config, dto);
        // One remote lookup of the creator; detail fills the name from getUserName.
        UserStaffDetailDTO userStaffDetailDTO = umsManagerService.getUserById(tenantId, dto.getCreatorId());
        dto.setCreatorName(userStaffDetailDTO.getUserName());
        return dto;
    }


    @Override
    public List<AiConfigDTO> list(Integer scene) {
        // Stays null when no rows match, so an empty result comes back as null, not an empty list.
        List<AiConfigDTO> dtos = null;
        LambdaQueryWrapper<AiConfig> queryWrapper = new LambdaQueryWrapper<>();
        // A null scene lists every record.
        if (scene != null) {
            queryWrapper.eq(AiConfig::getScene, scene);
        }
        queryWrapper.orderByDesc(AiConfig::getCreateTime);
        List<AiConfig> aiConfigs = baseMapper.selectList(queryWrapper);
        if (!CollectionUtils.isEmpty(aiConfigs)) {
            dtos = new ArrayList<>();
            // The tenant's users are fetched once and indexed by id instead of one lookup per
            // record; Collectors.toMap throws if two users share an id.
            List<UserStaffDetailDTO> userStaffDetailDTOS = umsManagerService.usersByTenantId(tenantId);
            Map<String, UserStaffDetailDTO> userStaffDetailDTOMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userStaffDetailDTOS)) {
                userStaffDetailDTOMap.putAll(userStaffDetailDTOS.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, staff -> staff)));
            }
            for (AiConfig config : aiConfigs) {
                AiConfigDTO dto = new AiConfigDTO();
                // The DTO is added before being filled; the list holds the reference, so the later
                // copies still appear.
                dtos.add(dto);
                BeanUtils.copyProperties(config, dto);
                UserStaffDetailDTO detailDTO = userStaffDetailDTOMap.get(config.getCreatorId());
                // Creators missing from the tenant's user list leave creatorName unset; list uses
                // getStaffName.
                if (detailDTO != null) {
                    dto.setCreatorName(detailDTO.getStaffName());
                }
            }
        }
        return dtos;
    }
}
