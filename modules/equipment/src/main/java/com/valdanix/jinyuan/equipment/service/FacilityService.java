/*
 * Provides facility lookups without extending IService, so it is tied to no entity type. Results
 * come as TreeSelDTO lists for trees, Collections of FacilityDTO for mining areas, product lines
 * and process units, String-to-String maps, or single names and FacilityDTOs found by id or code.
 * Many lookups are scoped by a tenantId, and the by-user variants add a userId.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.equipment.dto.response.CockpitBasicInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.FacilityByMiningAreaDTO;
import com.valdanix.jinyuan.equipment.dto.response.TreeSelDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;

public interface FacilityService {

    /**
     * Tree results for selection widgets; the Eq variant also filters by type.
     */
    List<TreeSelDTO> getFacilityTree(String tenantId);

    List<TreeSelDTO> getFacilityTreeEq(String tenantId, Integer type);

    List<TreeSelDTO> getMiningAreaByUser(String tenantId, String userId);

    Collection<FacilityDTO> getMiningArea(String tenantId);

    Collection<FacilityDTO> getProductLine(String tenantId);

    Collection<FacilityDTO> getProcessUnit(String tenantId);

    Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId);

    Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId);

    /**
     * The only method here that takes an HttpServletRequest; it receives the request itself
     * instead of a tenantId, along with the mining area id set.
     */
    Collection<FacilityDTO> getProductLineByMiningAreaIds(HttpServletRequest request, Set<String> miningAreaIdSet);

    Collection<FacilityDTO> getProcessUnitByProductLineIds(Set<String> productLineIds);

    /**
     * Takes a Set of mining area ids even though the parameter name is singular; queryBasicInfo
     * does the same.
     */
    FacilityByMiningAreaDTO queryFacilitiesByMiningArea(Set<String> miningAreaId, String tenantId);

    Map<String, String> getMiningAreaMap(String tenantId);

    Map<String, String> getProductLineMap(String tenantId);

    Map<String, String> getProcessUnitMap(String tenantId);

    CockpitBasicInfoRes queryBasicInfo(Set<String> miningAreaId, String tenantId);

    List<DataListRes> queryAssetTotal(Set<String> miningAreaIds);

    /**
     * Returns a List of String ids and takes only a userId, unlike getMiningAreaByUserId, which
     * returns FacilityDTO objects and also needs a tenantId.
     */
    List<String> getMiningAreaIdsByUserId(String userId);

    String getMiningAreaNameById(String miningAreaId);

    String getProductLineNameById(String productLineId);

    String getProcessUnitNameById(String processUnitId);

    /**
     * This lookup and the two after it each return one FacilityDTO and take no tenantId.
     */
    FacilityDTO getByProcessUnitCode(String code);

    FacilityDTO getByProcessUnitId(String id);

    FacilityDTO getMiningAreaByCode(String miningAreaCode);

    /**
     * The Boolean selects whether getTree filters by in/out water configuration.
     */
    List<TreeSelDTO> locationTreeByUserInoutConf(String userId, Boolean ifFilter);
}
