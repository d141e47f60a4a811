/*
 * Declares mining area lookups: a FacilityDTO map and a name map, both keyed by String, and
 * per-user lists of ids or MiningAreaSel entries.
 */
package com.valdanix.jinyuan.consumable.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.consumable.dto.response.MiningAreaSel;
import java.util.List;
import java.util.Map;

/**
 * MiningAreaService, as its implementation offers it.
 */
public interface MiningAreaService {

    Map<String, FacilityDTO> getMiningAreaMap();

    List<String> getMiningArea(String userId);

    Map<String, String> getMingAreaNameMap();

    List<String> getMiningAreaIdByUser(String userId);

    List<MiningAreaSel> getMiningAreaByUser(String userId);
}
