/*
 * Looks up production lines or mining areas for one user within a tenant, returned as FacilityDTO
 * collections.
 */
package com.valdanix.jinyuan.schedule.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;

/**
 * 用户有权限的矿区、水站
 */
public interface FacilityService {

    Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId);

    Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId);
}
