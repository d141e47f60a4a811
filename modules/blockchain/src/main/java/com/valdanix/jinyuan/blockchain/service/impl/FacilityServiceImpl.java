/*
 * Loads the mining-area facilities of the configured tenant and narrows them to those a given user
 * may see. The one-argument lookup fetches facilities with type code "MiningArea" through the
 * manager service and passes them to the two-argument overload. That overload reads the user's
 * permission from the UMS service and keeps a facility when the permission scope is ALL, or when
 * the facility's managing unit is among the user's department org ids.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.blockchain.manager.JcssManagerService;
import com.valdanix.jinyuan.blockchain.service.FacilityService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class FacilityServiceImpl implements FacilityService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IUmsService iUmsService;

    /**
     * This is the tenant whose facilities the one-argument lookup loads; its value comes from the
     * UMS_TENANT_ID property.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId) {
        Collection<FacilityDTO> list = getMiningArea(tenantId);
        return getMiningAreaByUserId(userId, list);
    }

    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list) {
        Collection<FacilityDTO> selList = new ArrayList<>();
        // A null permission gives an empty result, and so does a null or empty facility list.
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    boolean isFlag = false;
                    // Scope ALL admits every facility whatever the department ids are. Otherwise
                    // the manage unit id must be in deptOrgIds: with ids {A, B}, a facility
                    // managed by A is kept and one managed by C is dropped.
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else if (!(dto.getDeptOrgIds().isEmpty()) && deptOrgIds.contains(i.getManageUnitId())) {
                        isFlag = true;
                    }
                    if (isFlag) {
                        selList.add(i);
                    }
                });
            }
        }
        return selList;
    }

    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        return jcssManagerService.getList(tenantId, miningArea);
    }
}
