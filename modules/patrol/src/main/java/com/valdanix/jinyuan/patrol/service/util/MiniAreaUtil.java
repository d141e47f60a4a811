/*
 * Builds the mining-area choices a user may select, filtered by that user's permission scope. A
 * staff id is first mapped to a user id if the user service finds a match. Then every facility of
 * type "MiningArea" for the tenant is fetched. An ALL scope keeps each facility, while any other
 * scope keeps only those whose manage unit id is in the user's department org ids.
 */
package com.valdanix.jinyuan.patrol.service.util;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.CloudUserDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.patrol.dto.MiningAreaSel;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class MiniAreaUtil {


    public static List<MiningAreaSel> getMiningAreaByUser(String tenantId, String userId, JcssManagerService jcssManagerService, IUmsService iUmsService) {
        CloudUserDTO us = iUmsService.getUserByStaffId(tenantId, userId);
        // When no user matches the staff id, the incoming id is used unchanged for the permission
        // lookup.
        if (us != null) {
            userId = us.getId();
        }

        List<MiningAreaSel> sels = new ArrayList<>();
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> facilityDTOs = jcssManagerService.getList(tenantId, facilitySearchDTO);
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        // With no permission record, an empty list is returned even if facilities exist.
        if(dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();


            if (!CollectionUtils.isEmpty(facilityDTOs)) {
                facilityDTOs.forEach(i -> {
                    boolean isFlag = false;
                    MiningAreaSel sel = new MiningAreaSel();
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        //全部数据
                        isFlag = true;
                    } else {
                        // A non-ALL scope with no department org ids keeps no facility.
                        if (!dto.getDeptOrgIds().isEmpty()) {
                            if (deptOrgIds.contains(i.getManageUnitId())) {
                                isFlag = true;
                            }
                        }
                    }

                    if(isFlag) {
                        // Only id, name and manager fields are copied into each selection.
                        sel.setId(i.getId());
                        sel.setName(i.getName());
                        sel.setManageStaffId(i.getManageStaffId());
                        sel.setManageStaffName(i.getManageStaffName());
                        sels.add(sel);
                    }
                });
            }
        }
        return sels;
    }
}
