package com.valdanix.jinyuan.flow.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;
import java.util.List;

/**
 * 设备服务类
 *
 */
public interface FacilityService {

    /**
     * 根据用户获取矿区权限范围
     *
     * @param userId 用户id
     */
    List<String> getMiningAreaByUserId(String userId);

    /**
     * 用户权限下的矿区
     */
    Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId);

    /**
     * 用户权限下的水站（生产线）
     */
    Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId);

}
