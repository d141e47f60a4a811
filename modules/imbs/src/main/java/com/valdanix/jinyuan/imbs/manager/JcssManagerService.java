/*
 * Fetches facilities, facility types and parameters for a tenant from the JCSS service. It offers
 * shortcuts for the three facility type codes used here, and it narrows a facility list to what a
 * user may see. All three typed shortcuts go through getList. getMiningAreaByUserId filters a list
 * the caller has already fetched and does not query facilities itself.
 */
package com.valdanix.jinyuan.imbs.manager;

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


    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter){
       return iJcssService.getList(tenantId,parameter);
    }

    public Collection<ParameterDTO> getParameterList(String tenantId,String typeCode,String code){
       return iJcssService.getParameterList(tenantId,typeCode,code);
    }

    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId,FacilityTypeSearchDTO parameter){
        // A null search object is replaced by a new, empty FacilityTypeSearchDTO before the call.
        return iJcssService.getFacilityTypeList(tenantId,parameter != null ? parameter : new FacilityTypeSearchDTO());
    }

    public Collection<FacilityDTO> getMiningArea(String tenantId){
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        // Only the type code is set; the other search fields stay at their defaults.
        miningArea.setTypeCode("MiningArea");
        return getList(tenantId,miningArea);
    }

    public Collection<FacilityDTO> getProductLine(String tenantId){
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        return getList(tenantId,productionLine);
    }

    public Collection<FacilityDTO> getProcessUnit(String tenantId){
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        return getList(tenantId,processUnit);
    }

    /**
     * Any facility list can be passed here. The user's permissions from UMS decide which entries
     * are copied into a new list, and the input list is left unchanged.
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list){
        Collection<FacilityDTO> selList = new ArrayList<>();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        // No permission record, or a null or empty input list, gives an empty result rather than
        // null.
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    boolean isFlag = false;
                    // A user whose permission scope equals the ALL key sees every facility.
                    // Otherwise a facility is kept only if its manage unit id is among the user's
                    // department org ids, so an empty id set keeps nothing.
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    }else if (!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(i.getManageUnitId())){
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
}
