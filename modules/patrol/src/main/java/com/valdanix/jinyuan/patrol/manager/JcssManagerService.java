/*
 * Fetches facilities, facility types and parameters from the JCSS service for a tenant, and
 * narrows facility lists to what a user's permissions cover. The by-type lookups build a search
 * DTO with a fixed type code and go through getList. The two user-filter methods take a list
 * fetched earlier, load the user's permissions from UMS, and copy the matching entries into a new
 * list. Nothing is cached, so each call queries the remote services again.
 */
package com.valdanix.jinyuan.patrol.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class JcssManagerService {

    @Resource
    private IJcssService iJcssService;
    @Resource
    IUmsService iUmsService;

    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * Always returns a new list, never the input. It is empty when UMS has no permission record
     * for the user or the input is null or empty. When the scope is not ALL, a facility is kept
     * only if its manage unit id is in the user's department ids. For example, ids {A, B} keep a
     * facility of unit B and drop one of unit C, and an empty id set drops everything.
     */
    public Collection<FacilityDTO> getProductLineByUserId(String userId, Collection<FacilityDTO> list) {
        Collection<FacilityDTO> selList = new ArrayList();

        UserPermissionDTO dto = iUmsService.getUserPermission(userId);//用户权限详情
        if (dto != null) {
            //直接获取部门，如果为ALL，仍然可以直接获取
            Set<String> deptOrgIds = dto.getDeptOrgIds(); // 管理单位范围
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach((i) -> {
                    boolean isFlag = false;
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else {

                        if (!dto.getDeptOrgIds().isEmpty()) {
                            if (deptOrgIds.contains(i.getManageUnitId())) {
                                isFlag = true;
                            }
                        }
                    }
                    if (isFlag) {
                        selList.add(i);
                    }
                });
            }
        }
        return selList;
    }

    /**
     * Applies the same permission filter as getProductLineByUserId. The facility type of the
     * entries in the list is not checked here.
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list) {
        Collection<FacilityDTO> selList = new ArrayList();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);//用户权限详情
        if (dto != null) {
            //直接获取部门，如果为ALL，仍然可以直接获取
            Set<String> deptOrgIds = dto.getDeptOrgIds(); // 管理单位范围
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach((i) -> {
                    boolean isFlag = false;
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else {
                        if (!dto.getDeptOrgIds().isEmpty()) {
                            if (deptOrgIds.contains(i.getManageUnitId())) {
                                isFlag = true;
                            }
                        }
                    }
                    if (isFlag) {
                        selList.add(i);
                    }
                });
            }
        }
        return selList;
    }

    public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return iJcssService.getParameterList(tenantId, typeCode, code);
    }

    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        // The type code is the only criterion set, so every facility of that type in the tenant is
        // returned. getProductionLine does the same with ProductionLine.
        miningArea.setTypeCode("MiningArea");
        return getList(tenantId, miningArea);
    }

    public Collection<FacilityDTO> getProductionLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        return getList(tenantId, productionLine);
    }

    /**
     * 获取设施类别
     */
    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
        // A null parameter is replaced by an empty search DTO, so the remote call always gets a
        // non-null filter.
        return iJcssService.getFacilityTypeList(tenantId, parameter != null ? parameter : new FacilityTypeSearchDTO());
    }

}
