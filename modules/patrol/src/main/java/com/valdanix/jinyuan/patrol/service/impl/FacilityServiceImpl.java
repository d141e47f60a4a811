/*
 * Both methods first fetch a tenant's full list from JcssManagerService. They then hand that list,
 * together with the user id, to a second call on the same manager, whose return value is the
 * result.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.service.FacilityService;

import jakarta.annotation.Resource;

import java.util.Collection;

import org.springframework.stereotype.Service;

/**
 * 取租户的矿区/水站，再按用户的管理单位权限过滤
 */
@Service
public class FacilityServiceImpl implements FacilityService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Override
    public Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId) {
        // The argument order differs from this method's own: userId comes first and the tenant's
        // list second.
        return jcssManagerService.getProductLineByUserId(userId, jcssManagerService.getProductionLine(tenantId));
    }

    @Override
    public Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId) {
        return jcssManagerService.getMiningAreaByUserId(userId, jcssManagerService.getMiningArea(tenantId));
    }
}
