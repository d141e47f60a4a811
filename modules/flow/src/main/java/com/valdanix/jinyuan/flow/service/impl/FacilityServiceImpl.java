/*
 * Fetches facilities of type MiningArea or ProductionLine for a tenant through JcssManagerService
 * and narrows them to those linked to a user. The single-argument method uses the tenant id read
 * from the UMS_TENANT_ID property and returns only facility ids. The two-argument methods take the
 * tenant explicitly and return the facility objects.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.flow.manager.JcssManagerService;
import com.valdanix.jinyuan.flow.service.FacilityService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FacilityServiceImpl implements FacilityService {

    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Read from configuration at startup and used only by getMiningArea.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public List<String> getMiningAreaByUserId(String userId) {
        Collection<FacilityDTO> list = getMiningArea();
        Collection<FacilityDTO> dataList = jcssManagerService.getMiningAreaByUserId(userId, list);
        // A null or empty filtered result returns a new, mutable, empty list.
        if (CollUtil.isNotEmpty(dataList)) {
            return jcssManagerService.getMiningAreaByUserId(userId, list).stream().map(e -> e.getId()).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    @Override
    public Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId) {
        FacilitySearchDTO search = new FacilitySearchDTO();
        search.setTypeCode("MiningArea");
        // Uses the tenant passed in, not the configured field.
        return jcssManagerService.getMiningAreaByUserId(userId, jcssManagerService.getList(tenantId, search));
    }

    @Override
    public Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId) {
        FacilitySearchDTO search = new FacilitySearchDTO();
        search.setTypeCode("ProductionLine");
        return jcssManagerService.getProductLineByUserId(userId, jcssManagerService.getList(tenantId, search));
    }

    /**
     * Always queries the configured tenant, whatever tenant the caller is working in.
     */
    public Collection<FacilityDTO> getMiningArea() {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        return jcssManagerService.getList(tenantId, miningArea);
    }
}
