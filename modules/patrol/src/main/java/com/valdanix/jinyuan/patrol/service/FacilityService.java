package com.valdanix.jinyuan.patrol.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;

public interface FacilityService {
    /**
     * Looks up production lines visible to the token's user within areaId.
     */
    Collection<FacilityDTO> getProductLineByUserId(String token, String areaId);

    /**
     * Same lookup as above, but for mining areas.
     */
    Collection<FacilityDTO> getMiningAreaByUserId(String token, String areaId);
}
