/*
 * Fetches facility records (such as mining areas and warehouses, per the class comment) for a
 * tenant through the IJcssService SDK client.
 */
package com.valdanix.jinyuan.consumable.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;

import jakarta.annotation.Resource;

import java.util.Collection;

import org.springframework.stereotype.Service;

/**
 * 基础设施（矿区、仓库等）查询
 */
@Service
public class JcssManagerService {

    @Resource
    private IJcssService iJcssService;

    /**
     * Passes both arguments straight through and returns the SDK's collection unchanged.
     */
    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }
}
