/*
 * Reads mining areas, production lines and process units from the facility service, and derives
 * filtered lists and id-to-name maps from them. Every public method starts from getList, which
 * fetches one facility type for the configured tenant and sorts it by orderIndex. Nothing is
 * cached, so each call, name lookups included, makes a fresh remote call. Children are matched to
 * parents by filterByParent on a dataJson key, and mining areas are narrowed per user using the
 * user service's permission data.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.config.manager.JcssManagerService;
import com.valdanix.jinyuan.config.service.FacilityService;
import com.valdanix.jinyuan.config.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 基础设施(矿区-产线-工艺单元)查询, 数据来自设施服务; 下级通过dataJson中的MiningAreaId/ProductionLineId关联上级
 */
@Service
public class FacilityServiceImpl implements FacilityService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IUmsService iUmsService;

    /**
     * The tenant for every facility query comes from configuration, not from the request.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Collection<FacilityDTO> getMiningArea() {
        return getList("MiningArea");
    }

    @Override
    public Collection<FacilityDTO> getProductLine() {
        return getList("ProductionLine");
    }

    @Override
    public Collection<FacilityDTO> getProcessUnit() {
        return getList("ProcessUnit");
    }

    /**
     * 用户有权限的矿区: 全部权限时为所有矿区, 否则为管理单位在用户部门内的矿区
     */
    @Override
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId) {
        Collection<FacilityDTO> selList = new ArrayList<>();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        // No permission record yields an empty list, not an error.
        if (dto == null) {
            return selList;
        }
        for (FacilityDTO facility : getMiningArea()) {
            // Scope ALL keeps every area. Otherwise an area is kept when its manageUnitId is in
            // the user's deptOrgIds, and null deptOrgIds keep nothing. With scope CUSTOM and
            // {org1}, m1 (org1) is kept and m2 (org2) is dropped.
            if (Objects.equals(dto.getPermissionScope(), PermissionScopeEnum.ALL.getKey())
                    || (dto.getDeptOrgIds() != null && dto.getDeptOrgIds().contains(facility.getManageUnitId()))) {
                selList.add(facility);
            }
        }
        return selList;
    }

    @Override
    public Collection<FacilityDTO> getProductLineByMiningAreaIds(Set<String> miningareaIds) {
        return filterByParent(getProductLine(), "MiningAreaId", miningareaIds);
    }

    @Override
    public Collection<FacilityDTO> getProcessUnitByProductLineIds(Set<String> productLineIds) {
        return filterByParent(getProcessUnit(), "ProductionLineId", productLineIds);
    }

    @Override
    public Map<String, String> getMiningAreaMap() {
        return StreamUtils.toMap(getMiningArea(), FacilityDTO::getId, FacilityDTO::getName);
    }

    @Override
    public Map<String, String> getProductLineMap() {
        return StreamUtils.toMap(getProductLine(), FacilityDTO::getId, FacilityDTO::getName);
    }

    @Override
    public Map<String, String> getProcessUnitMap() {
        return StreamUtils.toMap(getProcessUnit(), FacilityDTO::getId, FacilityDTO::getName);
    }

    @Override
    public String getMiningAreaNameById(String miningAreaId) {
        // Each lookup rebuilds the whole map from a fresh fetch, and an unknown id gives null.
        return getMiningAreaMap().get(miningAreaId);
    }

    @Override
    public String getProductLineNameById(String productLineId) {
        return getProductLineMap().get(productLineId);
    }

    @Override
    public String getProcessUnitNameById(String processUnitId) {
        return getProcessUnitMap().get(processUnitId);
    }

    /**
     * 按类型查询设施, 按orderIndex排序(空值在后)
     */
    private Collection<FacilityDTO> getList(String typeCode) {
        FacilitySearchDTO search = new FacilitySearchDTO();
        search.setTypeCode(typeCode);
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, search);
        // A null result from the facility service becomes an empty list.
        if (list == null) {
            return new ArrayList<>();
        }
        // A null orderIndex sorts last: indexes 2, null, 1 come out as 1, 2, null.
        return list.stream().sorted(Comparator.comparing(FacilityDTO::getOrderIndex, Comparator.nullsLast(Integer::compareTo)))
                .collect(Collectors.toList());
    }

    private Collection<FacilityDTO> filterByParent(Collection<FacilityDTO> list, String parentKey, Set<String> parentIds) {
        // A facility is kept only if its dataJson has the key and that value's toString is in
        // parentIds; a null parentIds keeps nothing. With MiningAreaId and {m1}, lines l1 and l2
        // pass and l3 (under m2) does not.
        return list.stream().filter(e -> e.getDataJson() != null && e.getDataJson().get(parentKey) != null
                        && parentIds != null && parentIds.contains(e.getDataJson().get(parentKey).toString()))
                .collect(Collectors.toList());
    }
}
