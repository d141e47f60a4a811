package com.valdanix.jinyuan.data.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Facility lookups; the map methods return id-to-name pairs.
 */
public interface FacilityService {

    /**
     * 获取工艺单元map
     *
     * @return
     */
    public Map<String, String> getProcessUnitMap();

    /**
     * 获取集团列表
     *
     * @return
     */
    public Map<String, String> getMiningAreaMap();

    /**
     * 获取产线列表
     *
     * @return
     */
    public Map<String, String> getProductLineMap();

    FacilityDTO getProcessUnitByCode(String code);

    /**
     * 产线(基础设置-产线管理)
     *
     * @return {@link Map}<{@link String}, {@link FacilityDTO}>
     */
    Map<String, FacilityDTO> queryProductLineMap();

    /**
     * 根据用户获取矿区列表
     *
     * @param userId
     * @return {@link Collection}<{@link FacilityDTO}>
     */
    Collection<FacilityDTO> getMiningAreaByUserId(String userId);

    /**
     * 产线
     * @return {@link Collection}<{@link FacilityDTO}>
     */
    Collection<FacilityDTO> getProductLine();

    /**
     * Returns the product line ids configured for inflow and outflow in the given mining area.
     */
    List<String> getInoutConfProductLineIds(String miningAreaId);
}
