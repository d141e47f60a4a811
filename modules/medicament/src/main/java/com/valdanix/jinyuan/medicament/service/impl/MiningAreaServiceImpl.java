/*
 * Looks up mining areas: every method asks JcssManagerService for facilities with type code
 * "MiningArea" and reshapes the result. getMiningAreaByUser and getMiningAreaIdByUser also fetch
 * the user's permission from IUmsService. They keep a facility only when the permission scope is
 * ALL or the user's department org ids contain the facility's manage unit id. getMiningArea reuses
 * getMiningAreaByUser and returns only the ids. Methods with a tenantId parameter query that
 * tenant, while getMingAreaNameMap and getMiningAreaIdByUser use the configured field.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.MiningAreaSel;
import com.valdanix.jinyuan.medicament.manager.JcssManagerService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class MiningAreaServiceImpl implements MiningAreaService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IUmsService iUmsService;

    /**
     * Tenant from the UMS_TENANT_ID property. Methods that declare a tenantId parameter shadow
     * this field and do not use it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Returns id, name and manage-staff details for each mining area the user may see. An empty
     * list comes back when the user has no permission record or no facilities exist.
     */
    @Override
    public List<MiningAreaSel> getMiningAreaByUser(String tenantId,String userId) {
        List<MiningAreaSel> selList = new ArrayList<>();

        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, facilitySearchDTO);
        //查询用户数据范围
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(facility -> {
                    MiningAreaSel sel = new MiningAreaSel();
                    boolean isFlag = false;
                    //判断是否是特殊角色，特殊角色可以看所有机构得数据
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else {
                        // The user sees a facility only when they have at least one department org
                        // id and it matches the facility's manage unit id. For example, org ids
                        // {A} with manage unit B leave the facility out.
                        if (!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(facility.getManageUnitId())) {
                            isFlag = true;
                        }
                    }
                    if (isFlag) {
                        sel.setId(facility.getId());
                        sel.setName(facility.getName());
                        sel.setManageStaffId(facility.getManageStaffId());
                        sel.setManageStaffName(facility.getManageStaffName());
                        selList.add(sel);
                    }
                });
            }
        }
        return selList;
    }

    /**
     * Returns the tenant's mining-area facilities keyed by facility id, or an empty map when there
     * are none; a repeated id would make toMap throw.
     */
    @Override
    public Map<String, FacilityDTO> getMiningAreaMap(String tenantId) {
        Map<String, FacilityDTO> facilityMap = new HashMap<>(16);
        FacilitySearchDTO dto = new FacilitySearchDTO();
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,dto);
        if (CollectionUtil.isNotEmpty(list)) {
            facilityMap.putAll(list.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
        }
        return facilityMap;
    }

    /**
     * Reduces the permitted mining areas from getMiningAreaByUser to their ids, in the same order.
     */
    @Override
    public List<String> getMiningArea(String tenantId,String userId) {
        List<String> ids = new ArrayList<>();
        List<MiningAreaSel> list = getMiningAreaByUser(tenantId,userId);
        if (CollectionUtil.isNotEmpty(list)){
            ids.addAll(list.stream().map(BaseSel::getId).collect(Collectors.toList()));
        }
        return ids;
    }

    /**
     * Maps facility id to name for the configured tenant. Returns null, not an empty map, when no
     * facilities are found, so callers must check for null.
     */
    @Override
    public Map<String, String> getMingAreaNameMap() {
        FacilitySearchDTO dto = new FacilitySearchDTO();
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,dto);
        if (CollectionUtil.isNotEmpty(list)) {
            return list.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName));
        }
        return null;
    }

    /**
     * Follows the same permission rules as getMiningAreaByUser but uses the configured tenant and
     * collects only facility ids.
     */
    @Override
    public List<String> getMiningAreaIdByUser(String userId) {
        List<String> miningAreaIds = new ArrayList<>();
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, facilitySearchDTO);
        //查询用户数据范围
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(facility -> {
                    boolean isFlag = false;
                    //判断是否是特殊角色，特殊角色可以看所有机构得数据
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else {
                        if (!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(facility.getManageUnitId())) {
                            isFlag = true;
                        }
                    }
                    if (isFlag) {
                        miningAreaIds.add(facility.getId());
                    }
                });
            }
        }
        return miningAreaIds;
    }
}
