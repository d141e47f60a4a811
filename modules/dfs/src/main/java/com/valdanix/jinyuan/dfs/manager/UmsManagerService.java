/*
 * Connects this module to the UMS SDK service. It turns a tenant's parameter settings, divisions,
 * departments, staff and users into maps from key to label, and it also returns per-tenant lists.
 * The list methods check the tenant id, and each one is marked for Spring caching under its own
 * cache name, keyed by that tenant id. The lookup helpers reject blank ids, load the tenant's full
 * list and scan it for the first element whose id matches. They return null when any step finds
 * nothing, and the name helpers are built on top of these lookups.
 */
package com.valdanix.jinyuan.dfs.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DivisionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.dfs.dto.DictDataDTO;

import jakarta.validation.constraints.NotBlank;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class UmsManagerService {

    @Autowired
    private IUmsService umsService;
    /**
     * These five codes choose which SDK source mapDictData reads from; any other code gives an
     * empty map.
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";

    /**
     * Maps each record's id or code to a DictDataDTO holding that key and a display name. A null
     * sdkObjectCode throws NullPointerException from the String switch, and `parameters` is passed
     * to the SDK only for PARAM_SETTING.
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING:
                // The merge function keeps the first record when codes repeat, so two rows with
                // code "A" produce a single entry built from the first row.
                return umsService.getByParamTypeCode(tenantId, parameters).stream().map(r -> {
                    return new DictDataDTO(r.getParmCode(), r.getParmName());
                }).collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            case SDK_OBJECT_CODE_DIVISION:
                // This collector and the three after it have no merge function, so two records
                // with the same id make Collectors.toMap throw IllegalStateException.
                return umsService.getDivisionList(tenantId, true, null, null).stream().map(r -> {
                    return new DictDataDTO(r.getId(), r.getName());
                }).collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_DEPT_ORG:
                return umsService.loadDepartments(tenantId).stream().map(r -> {
                    return new DictDataDTO(r.getId(), r.getText());
                }).collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_STAFF:
                return umsService.loadStaffsByFilter(tenantId).stream().map(r -> {
                    return new DictDataDTO(r.getId(), r.getName());
                }).collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_USER:
                return umsService.getusersbycondiction(tenantId).stream().map(r -> {
                    return new DictDataDTO(r.getId(), r.getStaffName());
                }).collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
        }
        // Returned for codes that match no case; it is a new, mutable HashMap.
        return Maps.newHashMap();
    }

    /**
     * When called through the bean proxy, Spring caches the returned list in USERS_BY_TENANT_ID
     * keyed by tenantId, so later calls for the same tenant skip the SDK.
     */
    @Cacheable(value = "USERS_BY_TENANT_ID")
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // A null, empty or whitespace-only id throws IllegalArgumentException before the SDK is
        // called, so nothing is cached for it.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    @Cacheable(value = "DIVISIONS_BY_TENANT_ID")
    public List<DivisionDTO> divisionsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getDivisionList(tenantId, true, null, null);
    }


    @Cacheable(value = "ORGS_BY_TENANT_ID")
    public List<DeptOrgDetailDTO> orgsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.findOrgList(tenantId);
    }

    @Cacheable(value = "ROLES_BY_TENANT_ID")
    public List<TenantRoleDTO> rolesByTenantId(@NotBlank String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.listAllTenantRoles(tenantId);
    }

    /**
     * 根据id查询user name
     */
    public String getUserNameById(String tenantId, String userId) {
        // Returns null both when the ids are blank and when no user matches, so callers cannot
        // tell these cases apart.
        UserStaffDetailDTO userById = getUserById(tenantId, userId);
        if (userById == null) {
            return null;
        }
        return userById.getStaffName();
    }

    /**
     * 根据id查询user
     */
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Checking here stops blank ids from reaching the Assert in usersByTenantId, so they give
        // null instead of an exception.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Scans the list in order; if several users share an id, the earliest one wins.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream().filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * 根据id查询org
     */
    public DeptOrgDetailDTO getOrgInfoById(String tenantId, String id) {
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
     * 根据id查询org name
     */
    public String getOrgNameById(String tenantId, String userId) {
        // The second argument is used as an organization id, and the name returned is the
        // organization's.
        DeptOrgDetailDTO orgById = getOrgInfoById(tenantId, userId);
        if (orgById == null) {
            return null;
        }
        return orgById.getName();
    }
}
