/*
 * Reads facilities for a tenant from the Jcss service and narrows them by a user's data permission
 * fetched from the UMS service. getMiningArea fetches facilities of type MiningArea through
 * getList, and getMiningAreaByUserId can then filter such a collection down to the ones the user
 * may see.
 */
package com.valdanix.jinyuan.oa.manager;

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

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class JcssManagerService {
    @Resource
    IJcssService iJcssService;
    @Resource
    IUmsService iUmsService;


    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 用户所属区域
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list) {
        // Returns a new collection, which is empty when UMS gives no permission record or the
        // input is null or empty. An item is kept when the scope equals the ALL key, or otherwise
        // when its manageUnitId is in the user's deptOrgIds. For example, with a non-ALL scope and
        // deptOrgIds {A}, items with units A and B keep only A.
        Collection<FacilityDTO> selList = new ArrayList<>();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    boolean isFlag = false;
                    // 数据权限范围 ALL-- 全部
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else if (!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(i.getManageUnitId())) {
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


    /**
     * 获取区域
     */
    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        // Only the type code is set on the search before it is handed to getList for the tenant.
        miningArea.setTypeCode("MiningArea");
        return getList(tenantId, miningArea);
    }
}
