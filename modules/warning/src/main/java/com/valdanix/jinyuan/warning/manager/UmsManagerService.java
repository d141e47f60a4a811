/*
 * Wraps the injected IUmsService client for the warning module with tenant-scoped lookups of
 * users, staff, divisions, organizations and roles. It also builds id-to-name dictionaries,
 * department id chains, role-to-user and role-to-phone resolution, and the login user from request
 * headers. Single-item lookups such as getUserById fetch the whole tenant list and scan it, so
 * each lookup costs one full list call. Nothing is cached, and the client is the only state the
 * methods share. getAllDept builds its chain through the recursive getTheTop.
 */
package com.valdanix.jinyuan.warning.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.CloudStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DivisionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.RoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.SimpleStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.warning.dto.DictDataDTO;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 用户权限系统
 */
@Service
public class UmsManagerService {

    /**
     * Every result in this class comes from this client.
     */
    @Autowired
    private IUmsService umsService;

    /**
     * Codes accepted by mapDictData to choose which source is read and which fields become key and
     * value.
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";

    /**
     * Returns entries keyed by id or code, with the display name as value. An unrecognized code
     * gives an empty mutable HashMap, and a null code throws NullPointerException from the string
     * switch.
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING:
                // The parameters argument is used only in this branch, as the parameter type code.
                // Duplicate parm codes keep the first entry.
                return umsService.getByParamTypeCode(tenantId, parameters).stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            case SDK_OBJECT_CODE_DIVISION:
                // This branch and the ones below use toMap without a merge function, so a
                // duplicate id makes Collectors.toMap throw IllegalStateException.
                return umsService.getDivisionList(tenantId, true, null,null).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_DEPT_ORG:
                return umsService.loadDepartments(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getText()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_STAFF:
                return umsService.loadStaffsByFilter(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_USER:
                return umsService.getusersbycondiction(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            default:
                return Maps.newHashMap();
        }
    }

    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // Assert.hasText throws IllegalArgumentException with this message when the tenant id is
        // null, empty or whitespace. The same guard is used in the sibling list methods.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    public List<SimpleStaffDTO> loadSimpleStaffs(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.loadSimpleStaffs(tenantId);
    }

    public List<DivisionDTO> divisionsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getDivisionList(tenantId, true, null,null);
    }

    public List<DeptOrgDetailDTO> orgsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.findOrgList(tenantId);
    }

    public List<TenantRoleDTO> rolesByTenantId(@NotBlank String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.listAllTenantRoles(tenantId);
    }


    /**
     * Returns null when either id is blank or no user in the tenant has that id.
     */
    public String getStaffNameById(String tenantId, String userId) {
        UserStaffDetailDTO userById = getUserById(tenantId, userId);
        if (userById == null) {
            return null;
        }
        return userById.getStaffName();
    }

    /**
     * 根据id查询人员信息
     */
    public CloudStaffDTO getStaffsByUserId(String userId) {
        // Wraps the single id in a list for the batch call. Returns null when the returned map is
        // empty or has no entry for this id.
        CloudStaffDTO dto = null;
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        Map<String, CloudStaffDTO> cloudStaffDTOMap = umsService.getStaffsByUserIds(ids);
        if (!CollectionUtils.isEmpty(cloudStaffDTOMap)) {
            dto = cloudStaffDTOMap.get(userId);
        }
        return dto;
    }

    public List<TenantRoleDTO> getRoleByTenantId(String tenantId) {
        return umsService.listAllTenantRoles(tenantId);
    }

    //根据id查询人员
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Blank input returns null before usersByTenantId is called, so its assertion never fires
        // from here.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Linear scan of the full tenant user list, and the first user with a matching id wins.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream().filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    //根据id查询机构
    public DeptOrgDetailDTO getOrgInfoById(String tenantId, String id) {
        // Same pattern as getUserById: blank ids give null, then the first organization with a
        // matching id is returned.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(id)) {
            return null;
        }
        List<DeptOrgDetailDTO> all = orgsByTenantId(tenantId);
        if (CollUtil.isEmpty(all)) {
            return null;
        }
        Optional<DeptOrgDetailDTO> first = all.stream().filter(item -> item.getId().equals(id)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * The second argument is passed on as an organization id, not a user id.
     */
    public String getOrgNameById(String tenantId, String userId) {
        DeptOrgDetailDTO orgById = getOrgInfoById(tenantId, userId);
        if (orgById == null) {
            return null;
        }
        return orgById.getName();
    }

    /**
     * Returns the comma-joined organization ids from the top of the tree down to the user's own
     * organization. Returns the user's departmentId when the user has no orgId or the org's parent
     * is the root marker "-1". Returns null for an unknown user or when no chain can be built.
     */
    public String getAllDept(String tenantId, String userId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        String depts = "";
        List<DeptOrgDTO> deptOrgDTOList = umsService.loadDepartments(tenantId);
        List<String> orgIds=new ArrayList<>();
        UserStaffDetailDTO dto = getUserById(tenantId,userId);
        if (dto == null) return null;
        if(StringUtils.isEmpty(dto.getOrgId())){
            return dto.getDepartmentId();
        }else {
            List<DeptOrgDTO> ownDept = deptOrgDTOList.stream().filter(e->e.getId().equals(dto.getOrgId())).collect(Collectors.toList());
            // When the org is missing from the department list or has no parent, orgIds stays
            // empty. getTheTop then returns it unchanged, and the method ends in null.
            if(CollectionUtils.isEmpty(ownDept)||StringUtils.isEmpty(ownDept.get(0).getParentId())){
                orgIds.clear();
            }else {
                // A parent of "-1" marks the root, so an org directly under the root yields the
                // department id instead of a chain.
                if(ownDept.get(0).getParentId().equals("-1")){
                    return dto.getDepartmentId();
                }else {
                    // Seeds the chain bottom-up with the user's org and then its parent; getTheTop
                    // extends it upward.
                    orgIds.add(dto.getOrgId());
                    orgIds.add(ownDept.get(0).getParentId());
                }
            }
        }
        // Example: org C has parent B, B has parent A, and A has parent "-1". The seed [C,B]
        // becomes [C,B,A], and reversing gives "A,B,C".
        List<String> deptIds = getTheTop(orgIds,deptOrgDTOList);
        if(!CollectionUtils.isEmpty(deptIds)){
            Collections.reverse(deptIds);
            for(String s:deptIds){
                depts=depts+s+",";
            }
            // Removes the trailing comma added by the loop; the list is known to be non-empty
            // here.
            return depts.substring(0,depts.length()-1);
        }else {
            return null;
        }
    }

    /**
     * Appends the parent of the last id in orgIds and recurses, changing the passed list in place
     * and returning that same list. It stops when the list is empty or contains "-1", when the
     * last id is not found, or when its parent is "-1", so the root marker itself is never added.
     */
    public List<String> getTheTop(List<String> orgIds,List<DeptOrgDTO> deptOrgDTOList){
        if(orgIds.isEmpty() || orgIds.contains("-1")){
            return orgIds;
        }else {
            // If several entries share the id, the parent of the first one is used.
            List<String> orgId = deptOrgDTOList.stream().filter(e->e.getId().equals(orgIds.get(orgIds.size()-1))).map(e->e.getParentId()).collect(Collectors.toList());
            if(orgId.isEmpty()){
                return orgIds;
            }if("-1".equals(orgId.get(0))){
                return orgIds;
            }else {
                orgIds.add(orgId.get(0));
                return  getTheTop(orgIds,deptOrgDTOList);
            }


        }
    }


    /**
     * Groups the tenant's users by id, so each list normally has one element unless ids repeat.
     * Returns an empty map when the tenant has no users.
     */
    public Map<String, List<UserStaffDetailDTO>> userByUserIdMap(String tenantId) {
        Map<String, List<UserStaffDetailDTO>> map = new HashMap<>();
        List<UserStaffDetailDTO> list = usersByTenantId(tenantId);
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.groupingBy(UserStaffDetailDTO::getId)));
        }
        return map;
    }

    /**
     * Resolves role ids to role codes through the tenant's roles, then collects users per code.
     * Phones are taken from the full tenant user list, and the HashSet removes duplicate phones,
     * so the order of the result is not defined.
     */
    public List<String> getUserPhonesByRoleIds(List<String> roleIds,String tenantId){
        Set<String> phones=new HashSet<>();
        List<TenantRoleDTO> roleList = umsService.listAllTenantRoles(tenantId);
        if(CollUtil.isNotEmpty(roleList)){
            List<String> userIds=new ArrayList<>();
            // Role ids that match no tenant role are ignored, and the user lookup is made once per
            // matching role.
            roleList.stream().filter(e->roleIds.contains(e.getId())).collect(Collectors.toList()).forEach(i->{
                List<UserStaffDTO> userList1 = umsService.listUserInfoByTenanIdAndRoleCode(tenantId, i.getCode());
                if(CollUtil.isNotEmpty(userList1)){
                    userIds.addAll(userList1.stream().map(UserStaffDTO::getUserId).collect(Collectors.toList()));
                }
            });
            List<UserStaffDetailDTO> userList=usersByTenantId(tenantId);
            if(CollUtil.isNotEmpty(userList)){
                // Skips users whose phone is blank. userIds is a List, so each contains check is a
                // linear scan.
                phones.addAll(userList.stream().filter(e->StrUtil.isNotBlank(e.getPhone())&&userIds.contains(e.getId())).map(UserStaffDetailDTO::getPhone).collect(Collectors.toList()));
            }
        }
        return Lists.newArrayList(phones);
    }

    /**
     * Same role-to-user resolution as getUserPhonesByRoleIds but returns user ids, deduplicated by
     * the set.
     */
    public List<String> getUserIdByRoleIds(List<String> roleIds,String tenantId){
        Set<String> userIds=new HashSet<>();
        List<TenantRoleDTO> roleList = umsService.listAllTenantRoles(tenantId);
        if(CollUtil.isNotEmpty(roleList)){
            roleList.stream().filter(e->roleIds.contains(e.getId())).collect(Collectors.toList()).forEach(i->{
                List<UserStaffDTO> userList1 = umsService.listUserInfoByTenanIdAndRoleCode(tenantId, i.getCode());
                if(CollUtil.isNotEmpty(userList1)){
                    userIds.addAll(userList1.stream().map(UserStaffDTO::getUserId).collect(Collectors.toList()));
                }
            });
        }
        return Lists.newArrayList(userIds);
    }

    /**
     * Maps the user's roles to their codes; gives an empty list when the user has none.
     */
    public List<String> getRoleByUserId(String userId){
        List<String> roleCodes=new ArrayList<>();
        List<RoleDTO> roleList = umsService.getrolesbyuserid(userId);
        if(CollUtil.isNotEmpty(roleList)){
            return roleList.stream().map(RoleDTO::getCode).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Reads the userId and tenantId headers and returns the matching user. When both are missing,
     * USER_EMPTY is thrown first. An id that matches no user in the tenant also throws USER_EMPTY
     * rather than returning null.
     */
    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request){
        if(org.apache.commons.lang3.StringUtils.isEmpty(request.getHeader("userId"))){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if(org.apache.commons.lang3.StringUtils.isEmpty(request.getHeader("tenantId"))){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if(detail==null){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }


}
