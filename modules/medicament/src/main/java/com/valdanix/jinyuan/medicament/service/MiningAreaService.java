/*
 * Mining-area lookups for a user or tenant: dropdown options, ID lists, and maps of facility
 * details or names keyed by area ID. The name map and the per-user ID list take no tenant
 * argument.
 */
package com.valdanix.jinyuan.medicament.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.medicament.dto.response.MiningAreaSel;
import java.util.List;
import java.util.Map;

/**
 * MiningAreaService, as its implementation offers it.
 */
public interface MiningAreaService {

    List<MiningAreaSel> getMiningAreaByUser(String tenantId,String userId);

    Map<String, FacilityDTO> getMiningAreaMap(String tenantId);

    List<String> getMiningArea(String tenantId,String userId);

    Map<String, String> getMingAreaNameMap();

    List<String> getMiningAreaIdByUser(String userId);
}
