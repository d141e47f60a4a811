/*
 * Fetches facilities from the infrastructure service and narrows them to the ones a user may see.
 * getMiningAreaMap asks for every facility of type MiningArea in the tenant configured by
 * UMS_TENANT_ID. The two ByUserId methods share a single filter. It reads the user's permission
 * from the user service, then keeps either every facility when the scope is ALL, or only those
 * whose manage unit id is among the user's department org ids.
 */
package com.valdanix.jinyuan.flow.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 基础设施（矿区、水站、工艺单元）查询，以及按用户权限过滤
 */
@Service
public class JcssManagerService {

    @Resource
    private IJcssService iJcssService;

    @Resource
    private IUmsService iUmsService;

    /**
     * getMiningAreaMap passes this configured tenant; getList instead uses whatever tenant its
     * caller supplies.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 本租户的全部矿区
     */
    public Collection<FacilityDTO> getMiningAreaMap() {
        FacilitySearchDTO search = new FacilitySearchDTO();
        search.setTypeCode("MiningArea");
        return getList(tenantId, search);
    }

    /**
     * 按负责人类型（责任部门）获取矿区
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list) {
        return filterByPermission(userId, list);
    }

    /**
     * 按负责人类型（责任部门）获取产线
     */
    public Collection<FacilityDTO> getProductLineByUserId(String userId, Collection<FacilityDTO> list) {
        return filterByPermission(userId, list);
    }

    /**
     * 权限范围为全部的保留全部，否则只保留管理单位在用户部门内的设施；无权限记录时为空
     */
    private Collection<FacilityDTO> filterByPermission(String userId, Collection<FacilityDTO> list) {
        Collection<FacilityDTO> selList = new ArrayList<>();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        // A missing permission record, or a null or empty input list, gives an empty result rather
        // than the input unchanged.
        if (dto != null && !CollectionUtils.isEmpty(list)) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            list.forEach(i -> {
                // Example: with scope ALL, all three of three facilities are kept. Otherwise, with
                // deptOrgIds {A, B} and facilities managed by A, C and B, only the A and B ones
                // are kept. An empty or null dept set keeps none.
                if (PermissionScopeEnum.ALL.getKey().equals(dto.getPermissionScope())
                        || (!CollectionUtils.isEmpty(deptOrgIds) && deptOrgIds.contains(i.getManageUnitId()))) {
                    selList.add(i);
                }
            });
        }
        return selList;
    }
}
