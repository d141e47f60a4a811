/*
 * Looks up facilities at three levels: mining areas, product lines and process units. It offers
 * full lists, a user's mining areas, product lines or process units filtered by a set of parent
 * ids, string maps for each level, and single names by id. The set-based queries let a caller pass
 * one level's ids to reach the next level.
 */
package com.valdanix.jinyuan.config.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface FacilityService {
    Collection<FacilityDTO> getMiningArea();

    Collection<FacilityDTO> getProductLine();

    Collection<FacilityDTO> getProcessUnit();

    /**
     * Mining areas for the user given.
     */
    Collection<FacilityDTO> getMiningAreaByUserId(String userId);

    Collection<FacilityDTO> getProductLineByMiningAreaIds(Set<String> miningareaIds);

    Collection<FacilityDTO> getProcessUnitByProductLineIds(Set<String> productLineIds);

    Map<String, String> getMiningAreaMap();

    Map<String, String> getProductLineMap();

    Map<String, String> getProcessUnitMap();

    String getMiningAreaNameById(String miningAreaId);

    String getProductLineNameById(String productLineId);

    String getProcessUnitNameById(String processUnitId);
}
