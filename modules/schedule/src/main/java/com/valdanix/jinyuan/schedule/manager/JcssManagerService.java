/*
 * Passes facility, parameter and facility-type lookups for a tenant through to the facility SDK
 * service, and narrows a caller-supplied facility list to what one user may see. The two filter
 * methods read the user's permission record from the user service. They keep a facility when the
 * record's scope equals the all-scope key, or when the facility's manage-unit id is among the
 * user's department org ids. They fetch no facilities themselves, so the list they filter comes
 * from the caller.
 */
package com.valdanix.jinyuan.schedule.manager;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class JcssManagerService {

    @Autowired
    private IJcssService iJcssService;
    @Resource
    IUmsService iUmsService;

    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return iJcssService.getParameterList(tenantId, typeCode, code);
    }

    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
        // A null search object is replaced by an empty one, so the SDK call always gets a non-null
        // search argument.
        return iJcssService.getFacilityTypeList(tenantId, parameter != null ? parameter : new FacilityTypeSearchDTO());
    }

    /**
     * 按负责人类型（责任部门）获取矿区
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list){
        // The result is always a new list and never null: it stays empty when the permission
        // lookup returns null or the input list is null or empty.
        Collection<FacilityDTO> selList = new ArrayList();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if(dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if(!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    // The scope check runs first, so a user whose scope is the all-scope key keeps
                    // every facility whatever their org ids are. For example, with a different
                    // scope and org ids {"A"}, a facility managed by "A" is kept and one managed
                    // by "B" is dropped.
                    boolean isFlag = false;
                    //1、权限范围为全部的、2、负责单位的设施
                    if(dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey()))  isFlag=true;
                    else if(!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(i.getManageUnitId())) isFlag=true;
                    if(isFlag) {
                        selList.add(i);
                    }
                });
            }
        }
        // Input order is kept, since facilities are added in the order forEach visits them.
        return selList;
    }

    /**
     * 按负责人类型（责任部门）获取产线
     */
    public Collection<FacilityDTO> getProductLineByUserId(String userId, Collection<FacilityDTO> list){
        // Applies exactly the same permission rule as getMiningAreaByUserId and never checks the
        // facility's type, so what it returns depends entirely on the list passed in.
        Collection<FacilityDTO> selList = new ArrayList();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if(dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if(!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    boolean isFlag = false;
                    //1、权限范围为全部的、2、负责单位的设施
                    if(dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey()))  isFlag=true;
                    else if(!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(i.getManageUnitId())) isFlag=true;
                    if(isFlag) {
                        selList.add(i);
                    }
                });
            }
        }
        return selList;
    }
}
