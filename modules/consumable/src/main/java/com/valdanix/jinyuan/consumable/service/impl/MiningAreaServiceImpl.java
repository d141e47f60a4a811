/*
 * Reads mining areas, which are the facilities of type MiningArea for one configured tenant, and
 * narrows them by a user's permissions from the user management service. A user whose permission
 * scope is ALL sees every area. Otherwise an area is kept only when its managing unit id is among
 * the user's department organization ids. Two per-user lookups repeat this filter, one returning
 * ids and one returning selection entries, and getMiningArea reuses the second.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.MiningAreaSel;
import com.valdanix.jinyuan.consumable.manager.JcssManagerService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;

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

/**
 * @Description：矿区接口
 */

@Service
@Slf4j
public class MiningAreaServiceImpl implements MiningAreaService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IUmsService iUmsService;

    /**
     * Every facility query here uses this configured tenant, not one supplied by the caller.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Keys the areas by id, and Collectors.toMap throws IllegalStateException if two areas share
     * an id. An empty search gives an empty map.
     */
    @Override
    public Map<String, FacilityDTO> getMiningAreaMap() {
        Map<String, FacilityDTO> facilityMap = new HashMap<>(16);
        FacilitySearchDTO dto = new FacilitySearchDTO();
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,dto);
        if (CollectionUtil.isNotEmpty(list)){
            facilityMap.putAll(list.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
        }
        return facilityMap;
    }

    @Override
    public List<String> getMiningArea(String userId) {
        List<String> ids = new ArrayList<>();
        List<MiningAreaSel> list = getMiningAreaByUser(userId);
        if (CollectionUtil.isNotEmpty(list)){
           ids.addAll(list.stream().map(BaseSel::getId).collect(Collectors.toList()));
        }
        return ids;
    }

    /**
     * Unlike getMiningAreaMap, this returns null instead of an empty map when no areas are found,
     * so callers must check for null.
     */
    @Override
    public Map<String, String> getMingAreaNameMap() {
        FacilitySearchDTO dto = new FacilitySearchDTO();
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,dto);
        if (CollectionUtil.isNotEmpty(list)){
            return list.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName));
        }
        return null;
    }

    @Override
    public List<String> getMiningAreaIdByUser(String userId) {
        List<String> miningAreaIds = new ArrayList<>();
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,facilitySearchDTO);
        // If the user has no permission record, the result is empty even though the facility list
        // was already fetched.
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto!=null){
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)){
                list.forEach(i->{
                    boolean isFlag = false;
                    // Example: with a scope other than ALL and deptOrgIds {A, B}, an area managed
                    // by unit B is kept and one managed by C is dropped. An empty deptOrgIds set
                    // keeps nothing.
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())){
                        isFlag = true;
                    }else {
                        if (!dto.getDeptOrgIds().isEmpty()){
                            if (deptOrgIds.contains(i.getManageUnitId())){
                                isFlag = true;
                            }
                        }
                    }
                    if (isFlag){
                        miningAreaIds.add(i.getId());
                    }
                });
            }
        }
        return miningAreaIds;
    }

    /**
     * Applies the same filter as getMiningAreaIdByUser but copies id, name and managing staff into
     * selection entries. Keep both filters in step when changing the permission rule.
     */
    @Override
    public List<MiningAreaSel> getMiningAreaByUser(String userId) {
        List<MiningAreaSel> selList = new ArrayList<>();
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,facilitySearchDTO);
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto!=null){
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)){
                list.forEach(i->{
                    MiningAreaSel sel = new MiningAreaSel();
                    boolean isFlag = false;
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())){
                        isFlag = true;
                    }else {
                        if (!dto.getDeptOrgIds().isEmpty()){
                            if (deptOrgIds.contains(i.getManageUnitId())){
                                isFlag = true;
                            }
                        }
                    }
                    if (isFlag){
                        sel.setId(i.getId());
                        sel.setName(i.getName());
                        sel.setManageStaffId(i.getManageStaffId());
                        sel.setManageStaffName(i.getManageStaffName());
                        selList.add(sel);
                    }
                });
            }
        }
        return selList;
    }
}
