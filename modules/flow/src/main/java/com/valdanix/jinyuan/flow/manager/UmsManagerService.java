/*
 * Wraps the UMS SDK client for the flow module. mapDictData turns a chosen UMS object list into a
 * key-to-label dictionary, and the other methods look up users, roles and organisations for one
 * tenant. Role-based lookups first turn the chosen role ids into role codes and then fetch the
 * users for each code. getUserCodeByRoleIds also matches those user ids against the tenant's full
 * user list to collect phones. getLoginInfo reads the userId and tenantId request headers and
 * finds the user through getUserById, which scans the tenant's user list. Every lookup calls the
 * SDK again, since nothing is cached between calls.
 */
package com.valdanix.jinyuan.flow.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.flow.dto.DictDataDTO;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;

import jakarta.servlet.http.HttpServletRequest;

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

/**
 * UMS 管理
 *
 */
@Service
public class UmsManagerService {

    /**
     * Remote UMS client behind every lookup in this class.
     */
    @Autowired
    private IUmsService umsService;

    /**
     * SDK 对象编码-参数设置
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";

    /**
     * SDK 对象编码-区划
     */
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";

    /**
     * SDK 对象编码-部门机构
     */
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";

    /**
     * SDK 对象编码-员工档案
     */
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";

    /**
     * SDK 对象编码-用户账户
     */
    public static final String SDK_OBJECT_CODE_USER = "USER";


    /**
     * SDK 对象映射字典数据
     *
     * @param sdkObjectCode sdk 对象编码
     * @param tenantId      租户id
     * @param parameters    请求参数
     * @return 字典数据映射表
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        // Picks the SDK source by object code. An unknown code yields an empty mutable map, while
        // a null code throws NullPointerException from the switch itself.
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING -> {
                // Here parameters is passed to the SDK as the parameter type code. On a duplicate
                // parmCode the first entry wins, so two rows with code A keep the earlier name.
                return umsService.getByParamTypeCode(tenantId, parameters).stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            }
            case SDK_OBJECT_CODE_DIVISION -> {
                // This case and the ones below collect with no merge function, so two records with
                // the same id make toMap throw IllegalStateException. parameters is not used in
                // these cases.
                return umsService.getDivisionList(tenantId, true, null, null).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            case SDK_OBJECT_CODE_DEPT_ORG -> {
                return umsService.loadDepartments(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getText()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            case SDK_OBJECT_CODE_STAFF -> {
                return umsService.loadStaffsByFilter(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            // Users are keyed by user id but labelled with their staff name.
            case "USER" -> {
                return umsService.getusersbycondiction(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            }
            default -> {
                return Maps.newHashMap();
            }
        }
    }

    /**
     * 通过租户id和用户id获取用户数据
     *
     * @param tenantId 租户id
     * @param userId   用户id
     * @return UserStaffDetailDTO
     */
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Blank ids return null before usersByTenantId is called, so its hasText assertion never
        // fires on this path.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Scans the whole tenant user list on each call; the first record whose id equals userId
        // is returned.
        final Optional<UserStaffDetailDTO> first = usersByTenantId.stream().filter(userStaffDetailDTO -> {
            return userStaffDetailDTO.getId().equals(userId);
        }).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * 根据租户ID获取用户
     *
     * @param tenantId 租户ID
     * @return List<UserStaffDetailDTO>
     */
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // Spring Assert throws IllegalArgumentException with this message when tenantId is null,
        // empty or only whitespace.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    /**
     * 通过租户id获取角色信息
     *
     * @param tenantId 租户id
     * @return 角色列表
     */
    public List<TenantRoleDTO> getRoleByTenantId(String tenantId) {
        return umsService.listAllTenantRoles(tenantId);
    }

    /**
     * 根据租户ID获取组织
     *
     * @param tenantId 租户ID
     * @return List<DeptOrgDetailDTO>
     */
    public List<DeptOrgDetailDTO> orgsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.findOrgList(tenantId);
    }

    /**
     * 获取角色的用户电话列表
     *
     * @param roleIds  角色id列表
     * @param tenantId 租户id
     * @return 用户电话列表
     */
    public List<String> getUserCodeByRoleIds(List<String> roleIds, String tenantId) {
        List<String> phones = new ArrayList<>();
        // The tenant's full role list is needed to turn the caller's role ids into role codes,
        // because the user-by-role query takes a code.
        List<TenantRoleDTO> roleList = umsService.listAllTenantRoles(tenantId);
        if (CollUtil.isNotEmpty(roleList)) {
            List<String> userIds = new ArrayList<>();
            // Ids in roleIds with no matching tenant role are dropped without error. A user who
            // holds two of the chosen roles is added to userIds twice.
            roleList.stream().filter(e -> roleIds.contains(e.getId())).collect(Collectors.toList()).forEach(i -> {
                List<UserStaffDTO> userList = umsService.listUserInfoByTenanIdAndRoleCode(tenantId, i.getCode());
                if (CollUtil.isNotEmpty(userList)) {
                    userIds.addAll(userList.stream().map(UserStaffDTO::getUserId).collect(Collectors.toList()));
                }
            });
            // Phones come from the tenant's detail list, and the role query results are used only
            // for their userId. Users without a nonblank phone are skipped. The result follows the
            // tenant list order, with one phone per matching user even if that id repeats in
            // userIds.
            List<UserStaffDetailDTO> userList = usersByTenantId(tenantId);
            if (CollUtil.isNotEmpty(userList)) {
                phones.addAll(userList.stream().filter(e -> StrUtil.isNotBlank(e.getPhone()) &&
                        userIds.contains(e.getId())).map(UserStaffDetailDTO::getPhone).collect(Collectors.toList()));
            }
        }
        // Returns an empty list, never null, when the tenant has no roles or no users match.
        return phones;
    }

    /**
     * 获取角色的用户id列表
     *
     * @param roleIds  角色id列表
     * @param tenantId 租户id
     * @return 用户id列表
     */
    public List<String> getUserIdByRoleIds(List<String> roleIds, String tenantId) {
        List<String> userIds = new ArrayList<>();
        List<TenantRoleDTO> roleList = umsService.listAllTenantRoles(tenantId);
        if (CollUtil.isNotEmpty(roleList)) {
            roleList.stream().filter(e -> roleIds.contains(e.getId())).collect(Collectors.toList()).forEach(i -> {
                List<UserStaffDTO> userList = umsService.listUserInfoByTenanIdAndRoleCode(tenantId, i.getCode());
                if (CollUtil.isNotEmpty(userList)) {
                    userIds.addAll(userList.stream().map(UserStaffDTO::getUserId).collect(Collectors.toList()));
                }
            });
        }
        // Ids are returned as collected, so duplicates stay and ids missing from the tenant user
        // list are kept. For example, a user in roles R1 and R2 appears twice.
        return userIds;
    }

    /**
     * 获取当前登录用户的信息
     *
     * @param request 请求
     * @return 当前登录用户
     */
    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // 校验当前用户
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // 校验当前租户
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The header checks above use isEmpty, so a userId of only spaces passes them, but
        // getUserById then returns null and this method throws USER_EMPTY below.
        UserStaffDetailDTO detail = getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            // A user that is not in the tenant's list gets the same error as a missing userId
            // header.
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

}
