/*
 * Wraps the UMS service for per-tenant lookups of users, staff, divisions, departments and roles,
 * and can turn those lists into key-to-DictDataDTO maps chosen by a string code. getUserById and
 * getOrgInfoById fetch the tenant's full list and scan it for the first id match, returning null
 * when nothing matches. getLoginInfo builds on this to resolve the caller from the userId and
 * tenantId request headers. It throws UnifiedException when either header is missing or no user
 * matches.
 */
package com.valdanix.jinyuan.oa.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.CloudStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DivisionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.SimpleStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.oa.dto.DictDataDTO;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Service
public  class UmsManagerService {

    @Autowired
    private IUmsService umsService;


    /**
     * These codes are the cases of mapDictData's switch, and any other code gets an empty map.
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";  //平台参数设置
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";  //行政区域
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";  //部门单位
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";  //人员
    public static final String SDK_OBJECT_CODE_USER = "USER";  //根据租户ID从UMS中取出所有用户id和名字

    public  Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        // sdkObjectCode must not be null, because a switch on a null String throws
        // NullPointerException. The parameters argument is used only by PARAM_SETTING, where it is
        // passed as the param type code.
        switch (sdkObjectCode) {
            // Only this branch passes a merge function, so duplicate parameter codes keep the
            // first entry. The other branches use toMap without one and throw
            // IllegalStateException on a duplicate id.
            case SDK_OBJECT_CODE_PARAM_SETTING:
                //平台参数设置
                return umsService.getByParamTypeCode(tenantId, parameters).stream().map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            case SDK_OBJECT_CODE_DIVISION:
                //行政区域
                return umsService.getDivisionList(tenantId, true, null, null).stream().map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_DEPT_ORG:
                //部门单位
                return umsService.loadDepartments(tenantId).stream().map(r -> new DictDataDTO(r.getId(), r.getText()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_STAFF:
                //人员
                return umsService.loadStaffsByFilter(tenantId).stream().map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            // Keys by user id but takes the value from the staff name, the same field
            // getUserNameById returns.
            case SDK_OBJECT_CODE_USER:
                //用户
                return umsService.getusersbycondiction(tenantId).stream().map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            default:break;
        }
        // An unknown code returns a new mutable HashMap, never null.
        return Maps.newHashMap();
    }

    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // Assert.hasText throws IllegalArgumentException with this message when tenantId is null,
        // empty or only whitespace. The same guard opens loadSimpleStaffs and the other ByTenantId
        // methods.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    public List<SimpleStaffDTO> loadSimpleStaffs(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.loadSimpleStaffs(tenantId);
    }

    /**
     * @Description: 从ums中获取行政区域
     */

    public List<DivisionDTO> divisionsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getDivisionList(tenantId,true,null,null);
    }



    public List<DeptOrgDetailDTO> orgsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.findOrgList(tenantId);
    }
    public List<TenantRoleDTO> rolesByTenantId(@NotBlank String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.listAllTenantRoles(tenantId);
    }

    public String getUserNameById(String tenantId, String userId) {
        // Yields null both for an unknown user and for blank arguments, since getUserById returns
        // null in both cases.
        UserStaffDetailDTO userById = getUserById(tenantId, userId);
        if (userById == null) {
            return null;
        }
        return userById.getStaffName();
    }

    public CloudStaffDTO getStaffsByUserId(String userId){
        CloudStaffDTO dto = null;
        // Reuses the batch lookup for one id by wrapping it in a single-element list. The result
        // is null if the map is empty or has no entry for that id.
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        Map<String, CloudStaffDTO> cloudStaffDTOMap = umsService.getStaffsByUserIds(ids);
        if (!CollectionUtils.isEmpty(cloudStaffDTOMap)){
             dto = cloudStaffDTOMap.get(userId);
        }
        return dto;
    }

    public UserStaffDetailDTO getUserById(String tenantId, String userId){
        // A blank tenantId or userId returns null without calling UMS. Otherwise each call fetches
        // every user of the tenant, so its cost grows with tenant size.
        if (!StrUtil.isBlank(tenantId)&&!StrUtil.isBlank(userId)) {
            List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
            if (CollUtil.isEmpty(usersByTenantId)) {
                return  null;
            }
            // Compares the stored id to userId with equals, so matching is exact and
            // case-sensitive, and the first match wins if ids repeat.
            Optional<UserStaffDetailDTO> first = usersByTenantId.stream().filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
            if (first.isPresent()){
                return first.get();
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    public DeptOrgDetailDTO getOrgInfoById(String tenantId, String id){
        // Follows the same pattern as getUserById over the org list from findOrgList, returning
        // null for blank arguments, an empty list or no match.
        if (!StrUtil.isBlank(tenantId)&&!StrUtil.isBlank(id)) {
            List<DeptOrgDetailDTO> all = orgsByTenantId(tenantId);
            if (CollUtil.isEmpty(all)) {
                return  null;
            }
            Optional<DeptOrgDetailDTO> first = all.stream().filter(item -> item.getId().equals(id)).findFirst();
            if (first.isPresent()){
             return   first.get();
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    public String getOrgNameById(String tenantId, String userId) {
        // Passes the second argument to getOrgInfoById as the org id, and returns null when no org
        // matches.
        DeptOrgDetailDTO orgById = getOrgInfoById(tenantId, userId);
        if (orgById == null) {
            return null;
        }
        return orgById.getName();
    }

    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // userId is checked before tenantId, so a request lacking both headers reports USER_EMPTY.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A request with both headers whose user is not found in the tenant also raises
        // USER_EMPTY. The error alone therefore does not tell a missing header apart from an
        // unknown user.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }


}
