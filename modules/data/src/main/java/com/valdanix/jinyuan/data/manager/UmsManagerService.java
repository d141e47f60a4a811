/*
 * Serves tenant-scoped lookups from the user management SDK: users, staff, roles, work divisions,
 * organisations and parameter settings, some turned into key/label dictionary maps. getUserById
 * and getOrgInfoById load the tenant's full list and scan it for the id; the name and login
 * helpers build on these two. getAllDept combines the user lookup, the department list and the
 * recursive getTheTop walk into a top-down, comma-separated chain of department ids. The class
 * holds no state of its own beyond the injected SDK service.
 */
package com.valdanix.jinyuan.data.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.CloudStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DivisionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.SimpleStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.data.dto.DictDataDTO;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;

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
 * @Description： 用户数据服务类
 */
@Service
public class UmsManagerService {
    /**
     * Every lookup in this class goes through this SDK client.
     */
    @Autowired
    private IUmsService umsService;

    /**
     * Sdk的字典枚举对象
     * 参数配置
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";

    /**
     * 工区信息
     */
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";

    /**
     * 组织/部门(外设)
     */
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";

    /**
     * 员工(制定人)
     */
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";

    /**
     * 用户(负责人)
     */
    public static final String SDK_OBJECT_CODE_USER = "USER";

    /**
     * 根据实体获取SDK的字典枚举
     *
     * @param sdkObjectCode SDK的字典枚举对象CODE
     * @param tenantId      租户ID
     * @param parameters    参数code
     * @return 字典数据集合
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        // A null code throws NullPointerException from the String switch; an unknown code falls to
        // the default branch and gets an empty map.
        switch (sdkObjectCode) {
            // Parameter settings are keyed by parameter code. The merge function keeps the first
            // entry when a code repeats.
            case SDK_OBJECT_CODE_PARAM_SETTING:
                // 参数配置
                return umsService
                        .getByParamTypeCode(tenantId, parameters)
                        .stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            // Divisions are keyed by id and labelled by name. This branch and the ones after it
            // give toMap no merge function, so a repeated id makes it throw IllegalStateException.
            case SDK_OBJECT_CODE_DIVISION:
                // 工区
                return umsService
                        .getDivisionList(tenantId, true, null, null)
                        .stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            // Departments take their label from getText rather than a name field.
            case SDK_OBJECT_CODE_DEPT_ORG:
                // 部门，外设
                return umsService
                        .loadDepartments(tenantId)
                        .stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getText()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            case SDK_OBJECT_CODE_STAFF:
                // 员工
                return umsService
                        .loadStaffsByFilter(tenantId)
                        .stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            // Users are keyed by user id and labelled with the staff name.
            case SDK_OBJECT_CODE_USER:
                // 用户
                return umsService
                        .getusersbycondiction(tenantId)
                        .stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            default:
                return Maps.newHashMap();
        }
    }

    /**
     * 根据角色获取用户id
     *
     * @param roleIds  List<String>
     * @param tenantId String
     * @return 用户id
     */
    public List<String> getUserIdByRoleIds(List<String> roleIds, String tenantId) {
        // A Set is used so that a user who holds several of the requested roles appears only once.
        // The returned list follows HashSet order, which is not stable.
        Set<String> userIds = new HashSet<>();
        // All of the tenant's roles are fetched and matched by id, because the user query needs
        // the role code. For example, roleIds [r1] matches role {id r1, code ADMIN}, and then the
        // users for ADMIN are fetched.
        List<TenantRoleDTO> roleList = umsService.listAllTenantRoles(tenantId);
        if (CollUtil.isNotEmpty(roleList)) {
            // 根据传递的角色id过滤角色code为了去获取用户
            roleList.stream()
                    .filter(e -> roleIds.contains(e.getId()))
                    .collect(Collectors.toList())
                    .forEach(
                            i -> {
                                // 获取用户数据
                                List<UserStaffDTO> userList = umsService.listUserInfoByTenanIdAndRoleCode(tenantId, i.getCode());
                                // There is one SDK call per matching role; a role with no users
                                // adds nothing.
                                if (CollUtil.isNotEmpty(userList)) {
                                    userIds.addAll(userList.stream().map(UserStaffDTO::getUserId).collect(Collectors.toList()));
                                }
                            });
        }
        return Lists.newArrayList(userIds);
    }

    /**
     * 根据租户ID查询用户列表
     *
     * @param tenantId 租户ID
     * @return 用户列表
     */
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // Assert.hasText throws IllegalArgumentException with this message when tenantId is null,
        // empty or whitespace.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    /**
     * 根据租户ID查询阳光版员工列表
     *
     * @param tenantId 租户ID
     * @return 员工列表
     */
    public List<SimpleStaffDTO> loadSimpleStaffs(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.loadSimpleStaffs(tenantId);
    }

    /**
     * 根据租户ID查询工区列表
     *
     * @param tenantId 租户ID
     * @return 工区列表
     */
    public List<DivisionDTO> divisionsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getDivisionList(tenantId, true, null, null);
    }

    /**
     * 根据租户ID查询组织列表
     *
     * @param tenantId 租户ID
     * @return 组织列表
     */
    public List<DeptOrgDetailDTO> orgsByTenantId(String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.findOrgList(tenantId);
    }

    /**
     * 根据租户ID查询角色列表
     *
     * @param tenantId 租户ID
     * @return 角色列表
     */
    public List<TenantRoleDTO> rolesByTenantId(@NotBlank String tenantId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.listAllTenantRoles(tenantId);
    }

    /**
     * 根据用户ID查询员工姓名
     *
     * @param tenantId 租户ID
     * @return 员工姓名
     */
    public String getStaffNameById(String tenantId, String userId) {
        // Returns null both for blank ids and for users who are not found, since getUserById
        // returns null in both cases.
        UserStaffDetailDTO userById = getUserById(tenantId, userId);
        if (userById == null) {
            return null;
        }
        return userById.getStaffName();
    }

    /**
     * 根据用户ID查询该用户的员工信息
     *
     * @param userId userId
     * @return 员工信息
     */
    public CloudStaffDTO getStaffsByUserId(String userId) {
        CloudStaffDTO dto = null;
        List<String> ids = new ArrayList<>();
        // The single id is wrapped in a list for the batch SDK call and then read back out of the
        // returned map. The result is null when the map is empty or lacks the id.
        ids.add(userId);
        Map<String, CloudStaffDTO> cloudStaffDTOMap = umsService.getStaffsByUserIds(ids);
        if (!CollectionUtils.isEmpty(cloudStaffDTOMap)) {
            dto = cloudStaffDTOMap.get(userId);
        }
        return dto;
    }

    /**
     * 根据租户ID查询角色列表
     *
     * @param tenantId 租户ID
     * @return 角色列表
     */
    public List<TenantRoleDTO> getRoleByTenantId(String tenantId) {
        // Unlike rolesByTenantId, this method does not check tenantId, so a blank id goes straight
        // to the SDK.
        return umsService.listAllTenantRoles(tenantId);
    }

    /**
     * 根据用户ID查询用户
     *
     * @param tenantId 租户ID
     * @return 阳光员工信息
     */
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Blank ids return null without any SDK call, which avoids the assertion in
        // usersByTenantId.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        // Each call loads every user of the tenant and scans the list linearly; userByUserIdMap
        // loads the same list once, keyed by id.
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Matches on getId() and the first match wins.
        Optional<UserStaffDetailDTO> first =
                usersByTenantId.stream().filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * 根据机构ID查询机构信息
     *
     * @param tenantId 租户ID
     * @return 机构信息
     */
    public DeptOrgDetailDTO getOrgInfoById(String tenantId, String id) {
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(id)) {
            return null;
        }
        // Same pattern as getUserById: blank ids give null, and otherwise the full organisation
        // list is loaded and searched by id.
        List<DeptOrgDetailDTO> all = orgsByTenantId(tenantId);
        if (CollUtil.isEmpty(all)) {
            return null;
        }
        Optional<DeptOrgDetailDTO> first =
                all.stream().filter(item -> item.getId().equals(id)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * 根据机构ID查询机构名称
     *
     * @param tenantId 租户ID
     * @return 机构名称
     */
    public String getOrgNameById(String tenantId, String userId) {
        // The second argument is passed to getOrgInfoById as the organisation id.
        DeptOrgDetailDTO orgById = getOrgInfoById(tenantId, userId);
        if (orgById == null) {
            return null;
        }
        return orgById.getName();
    }

    /**
     * 根据用户ID查询其所属部门的上级部门链
     *
     * @param tenantId 租户ID
     * @return 自上而下的部门ID，以逗号分隔
     */
    public String getAllDept(String tenantId, String userId) {
        Assert.hasText(tenantId, "租户ID不能为空");
        String depts = "";
        // The department list is loaded before the user lookup and shared with getTheTop for the
        // whole parent walk.
        List<DeptOrgDTO> deptOrgDTOList = umsService.loadDepartments(tenantId);
        List<String> orgIds = new ArrayList<>();
        UserStaffDetailDTO dto = getUserById(tenantId, userId);
        if (dto == null) {
            return null;
        }
        // A user without an orgId gets their departmentId back directly, with no chain.
        if (StringUtils.isEmpty(dto.getOrgId())) {
            return dto.getDepartmentId();
        } else {
            List<DeptOrgDTO> ownDept = deptOrgDTOList.stream()
                    .filter(e -> e.getId().equals(dto.getOrgId()))
                    .collect(Collectors.toList());
            // If the user's org is missing from the list or has no parent, orgIds stays empty and
            // the method returns null below.
            if (!CollectionUtils.isEmpty(ownDept) && !StringUtils.isEmpty(ownDept.get(0).getParentId())) {
                // "-1" marks the root parent, so a user whose org sits directly under the root
                // gets their departmentId instead of a chain.
                if (ownDept.get(0).getParentId().equals("-1")) { //最上层部门
                    return dto.getDepartmentId();
                }
                // The chain is seeded bottom-up as [own org, its parent], and getTheTop then
                // appends further ancestors.
                orgIds.add(dto.getOrgId());
                orgIds.add(ownDept.get(0).getParentId());
            }
        }
        // Worked example: org C with parents C→B→A→-1 is seeded as [C,B], getTheTop appends A, and
        // reversing gives "A,B,C".
        List<String> deptIds = orgIds.isEmpty() ? null : getTheTop(orgIds, deptOrgDTOList);
        if (!CollectionUtils.isEmpty(deptIds)) {
            // 将结果的顺序反转
            Collections.reverse(deptIds);
            for (String deptId : deptIds) {
                depts = depts + deptId + ",";
            }
            // Drops the trailing comma left by the loop.
            return depts.substring(0, depts.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * 递归查询外设
     *
     * @param orgIds         parentId
     * @param deptOrgDTOList 外设列表
     * @return 外设ID
     */
    public List<String> getTheTop(List<String> orgIds, List<DeptOrgDTO> deptOrgDTOList) {
        // The recursion stops when the chain already contains "-1", when its last id has no entry
        // in the list, or when that entry's parent is "-1". The list passed in is extended in
        // place and returned.
        if (orgIds.contains("-1")) {
            return orgIds;
        }
        // Looks up the parent of the last id in the chain, which is the highest ancestor found so
        // far.
        List<String> orgId = deptOrgDTOList.stream()
                .filter(e -> e.getId().equals(orgIds.get(orgIds.size() - 1)))
                .map(e -> e.getParentId())
                .collect(Collectors.toList());
        if (orgId.isEmpty()) {
            return orgIds;
        }
        // The root marker "-1" itself is never appended, so the reversed chain starts at the
        // highest real department.
        if ("-1".equals(orgId.get(0))) {
            return orgIds;
        } else {
            orgIds.add(orgId.get(0));
        }
        return getTheTop(orgIds, deptOrgDTOList);
    }

    /**
     * 根据用户ID分组查询用户(Map<用户ID, 员工数据集合>)
     *
     * @param tenantId 租户ID
     * @return 阳光员工用户信息
     */
    public Map<String, List<UserStaffDetailDTO>> userByUserIdMap(String tenantId) {
        // Grouping by id keeps every record that shares an id in one list. An empty SDK result
        // gives an empty map.
        Map<String, List<UserStaffDetailDTO>> map = new HashMap<>();
        List<UserStaffDetailDTO> list = usersByTenantId(tenantId);
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.groupingBy(UserStaffDetailDTO::getId)));
        }
        return map;
    }

    /**
     * 返回当前登录的用户信息
     *
     * @param request request对象
     * @return 阳光员工用户信息
     */
    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // The userId header is checked first, so a request missing both headers reports
        // USER_EMPTY.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A user id that is not found in the tenant also raises USER_EMPTY, the same as a missing
        // header.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }
}
