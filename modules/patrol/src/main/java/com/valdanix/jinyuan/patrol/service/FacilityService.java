package com.valdanix.jinyuan.patrol.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;

public interface FacilityService {
    /**
     * Looks up production lines of the tenant visible to the user.
     */
    Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId);

    /**
     * Same lookup as above, but for mining areas.
     */
    Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId);
}
