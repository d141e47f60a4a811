/*
 * Wraps the user management client with tenant-scoped lists of users, staff, divisions,
 * organisations and roles, plus single-record lookups built on those lists. Each lookup by id
 * fetches the whole tenant list and scans it for the first matching id. It returns null for blank
 * input, an empty list or no match. mapDictData turns one of five object kinds into key-to-label
 * maps. getLoginInfo resolves the userId and tenantId request headers through getUserById and
 * throws UnifiedException instead of returning null.
 */
package com.valdanix.jinyuan.lab.manager;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.CloudStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DivisionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.SimpleStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.lab.dto.DictDataDTO;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.constraints.NotBlank;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Service
public class UmsManagerService {

    @Autowired
    private IUmsService umsService;

    /**
     * These are the object-kind codes accepted by mapDictData; any other code yields an empty map.
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";

    /**
     * 获取字典数据
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        // A null sdkObjectCode makes the switch throw NullPointerException. Only the
        // parameter-setting branch has a merge function, which keeps the first entry for a
        // repeated key. The other branches throw IllegalStateException when two records share an
        // id. Only the parameter-setting branch reads parameters, where it is used as the
        // parameter type code.
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING:
                return umsService.getByParamTypeCode(tenantId, parameters).stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            case SDK_OBJECT_CODE_DIVISION:
                // Passes the same true, null, null arguments as divisionsByTenantId, so both paths
                // request the same division list.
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
                // Users are keyed by id and labelled with their staff name, through the same
                // client call that usersByTenantId uses.
                return umsService.getusersbycondiction(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            default:
                return Maps.newHashMap();
        }
    }

    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only
        // tenant id before the client is called. The same guard comes first in each tenant list
        // method below.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    public List<SimpleStaffDTO> loadSimpleStaffs(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.loadSimpleStaffs(tenantId);
    }

    public List<DivisionDTO> divisionsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getDivisionList(tenantId, true, null, null);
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
     * 根据tenantId和userId获取用户名
     */
    public String getUserNameById(String tenantId, String userId) {
        // Returns null both when no user matches and when either id is blank, because getUserById
        // treats these cases alike.
        UserStaffDetailDTO userById = getUserById(tenantId, userId);
        if (userById == null) {
            return null;
        }
        return userById.getStaffName();
    }


    /**
     * 根据userId查询人员信息
     */
    public CloudStaffDTO getStaffsByUserId(String userId) {
        CloudStaffDTO dto = null;
        // The client takes a list of user ids, so the single id is wrapped in one and then read
        // back from the result map by that id. The result is null when the map is empty or has no
        // entry for the id.
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        Map<String, CloudStaffDTO> cloudStaffDTOMap = umsService.getStaffsByUserIds(ids);
        if (!CollectionUtils.isEmpty(cloudStaffDTOMap)) {
            dto = cloudStaffDTOMap.get(userId);
        }
        return dto;
    }

    /**
     * 根据tenantId和userId获取user
     */
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Blank ids return null here before usersByTenantId runs, so its hasText assertion is
        // never triggered on this path.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Scans the tenant user list in order and returns the first user whose id equals userId.
        // For example, a list [u1, u2] with userId u2 returns u2 after one miss.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream()
                .filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * 根据tenantId和orgId获取org
     */
    public DeptOrgDetailDTO getOrgInfoById(String tenantId, String id) {
        // Follows the same blank-input, empty-list and first-match rules as getUserById, applied
        // to the tenant organisation list.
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
     * 根据tenantId和orgId获取org名称
     */
    public String getOrgNameById(String tenantId, String userId) {
        // The second argument is passed on as the organisation id. Null comes back for a blank id
        // or when no organisation matches.
        DeptOrgDetailDTO orgById = getOrgInfoById(tenantId, userId);
        if (orgById == null) {
            return null;
        }
        return orgById.getName();
    }


    /**
     * 获取用户实体，没登录直接报错
     *
     * @return 用户实体
     */
    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // The userId header is checked first, so a request missing both headers fails with
        // USER_EMPTY, not TENANT_EMPTY. StringUtils.isEmpty passes a whitespace-only header, but
        // that header later yields USER_EMPTY because getUserById returns null for blank ids.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        UserStaffDetailDTO detail = getUserById(request.getHeader("tenantId"), request.getHeader("userId"));

        // A user id that is not in the tenant's user list raises USER_EMPTY, the same error as a
        // missing header.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }


}
