/*
 * Turns UMS lookups for a tenant into key/label dictionaries, choosing the lookup by an
 * object-code constant. It also finds a single user by id within a tenant. getUserById loads the
 * tenant's full user list through usersByTenantId and searches that list in memory.
 * usersByTenantId is marked as cacheable by tenant id.
 */
package com.valdanix.jinyuan.imbs.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.imbs.dto.DictDataDTO;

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
     * These are the codes mapDictData accepts; any other code gives an empty map.
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";

    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING:
                // Parameter settings map code to name, and duplicate codes keep the first entry
                // seen.
                return umsService.getByParamTypeCode(tenantId, parameters).stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));

            case SDK_OBJECT_CODE_DIVISION:
                // Divisions, departments, staff and users map id to name. These cases use toMap
                // without a merge function, so a repeated id makes the collector throw
                // IllegalStateException.
                return umsService.getDivisionList(tenantId, true, null, null).stream()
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
                // Users are labelled with their staff name.
                return umsService.getusersbycondiction(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));

            default:
                return Maps.newHashMap();
        }
    }

    public UserStaffDetailDTO getUserById(String tenantId, String userId){
        // A blank tenant id or user id returns null without calling UMS.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Users are matched by exact user id. The first match in list order is returned, and no
        // match gives null.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream()
                .filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId))
                .findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * When this method is called through the bean proxy, Spring caches the list under
     * USERS_BY_TENANT_ID, keyed by tenantId. The assertion rejects a null or blank tenant id with
     * IllegalArgumentException.
     */
    @Cacheable("USERS_BY_TENANT_ID")
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }
}
