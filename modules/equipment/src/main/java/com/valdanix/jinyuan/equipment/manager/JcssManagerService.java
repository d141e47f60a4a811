/*
 * Looks up facilities and dictionary entries through IJcssService and filters facility lists by
 * user permission through IUmsService. getMiningArea, getProductLine and getProcessUnit each build
 * a FacilitySearchDTO with a fixed type code and pass it to getList, which forwards it with the
 * tenant id. The two ...ByUserId methods take such a list and keep only the facilities the user
 * may see. That decision uses the user's permission scope and department organisation ids. Both
 * filter methods apply the same rule.
 */
package com.valdanix.jinyuan.equipment.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 基础数据中心设施查询
 */
@Service
public class JcssManagerService {

    /**
     * Every facility, facility-type and dictionary query in this class goes through this service.
     */
    @Resource
    private IJcssService iJcssService;

    /**
     * Provides the permission record that both ...ByUserId filters read.
     */
    @Resource
    IUmsService iUmsService;

    /**
     * 获取设施
     */
    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 获取字典表
     */
    public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return iJcssService.getParameterList(tenantId, typeCode, code);
    }

    /**
     * 设施类型
     */
    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
        // The search parameter passed in is forwarded as given.
        return iJcssService.getFacilityTypeList(tenantId, parameter);
    }

    /**
     * 采区设施
     */
    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        // The type code restricts the search to mining-area facilities; no other search field is
        // set.
        miningArea.setTypeCode("MiningArea");
        return getList(tenantId, miningArea);
    }

    /**
     * 根据用户ID返回对应的采区列表
     *
     * @param userId userId
     * @param list   list
     * @return
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(String userId, Collection<FacilityDTO> list) {
        // The result starts empty, so a missing permission record or an empty input list gives an
        // empty collection rather than null.
        Collection<FacilityDTO> selList = new ArrayList<>();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    boolean isFlag = false;
                    // Scope ALL keeps every facility, whatever its manage unit.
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
     * 根据用户ID返回产线列表
     *
     * @param userId userId
     * @param list   list
     * @return
     */
    public Collection<FacilityDTO> getProductLineByUserId(String userId, Collection<FacilityDTO> list) {
        // Applies the same rule as getMiningAreaByUserId: scope ALL keeps everything, otherwise a
        // facility is kept when its manage unit id is in the user's department org ids.
        Collection<FacilityDTO> selList = new ArrayList<>();
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    boolean isFlag = false;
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
     * 生产线
     */
    public Collection<FacilityDTO> getProductLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        // The type code restricts the search to production-line facilities.
        productionLine.setTypeCode("ProductionLine");
        return getList(tenantId, productionLine);
    }

    /**
     * 生产单元
     */
    public Collection<FacilityDTO> getProcessUnit(String tenantId) {
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        // The type code restricts the search to process-unit facilities.
        processUnit.setTypeCode("ProcessUnit");
        return getList(tenantId, processUnit);
    }

}
