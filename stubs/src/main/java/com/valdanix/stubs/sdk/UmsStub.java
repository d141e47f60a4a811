// Stand-in for the platform user centre (IUmsService): tenants, users, staff, roles, departments,
// divisions, parameters and data permissions come from the stub data file; messages sent through it
// are kept in memory.
package com.valdanix.stubs.sdk;

import static com.valdanix.stubs.sdk.StubData.as;
import static com.valdanix.stubs.sdk.StubData.str;
import static com.valdanix.stubs.sdk.StubData.strings;

import com.valdanix.cloud.sdk.api.dto.ums.CloudStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.CloudUserDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DivisionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.ParamSettingDTO;
import com.valdanix.cloud.sdk.api.dto.ums.RoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.SimpleStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserDataPermissionVO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.third.ThirdMessageSendDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class UmsStub implements IUmsService {

    private final StubData data;
    private final List<ThirdMessageSendDTO> sentMessages = new CopyOnWriteArrayList<>();

    public UmsStub(StubData data) {
        this.data = data;
    }

    /** Messages handed to {@link #sendMsg}, oldest first. */
    public List<ThirdMessageSendDTO> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    @Override
    public List<ParamSettingDTO> getByParamTypeCode(String tenantId, String paramTypeCode) {
        return data.list("params", tenantId).stream().filter(r -> Objects.equals(str(r.get("typeCode")), paramTypeCode))
                .map(r -> as(r, ParamSettingDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<DivisionDTO> getDivisionList(String tenantId, Boolean containRoot, String parentId, String name) {
        return data.list("divisions", tenantId).stream()
                .filter(r -> !Boolean.FALSE.equals(containRoot) || r.get("parentId") != null)
                .filter(r -> parentId == null || parentId.equals(str(r.get("parentId"))))
                .filter(r -> name == null || str(r.get("name")).contains(name))
                .map(r -> as(r, DivisionDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<DeptOrgDTO> loadDepartments(String tenantId) {
        return data.list("deptOrgs", tenantId).stream().map(r -> {
            DeptOrgDTO dto = as(r, DeptOrgDTO.class);
            dto.setText(str(r.get("name")));
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public List<DeptOrgDetailDTO> findOrgList(String tenantId) {
        return data.list("deptOrgs", tenantId).stream().map(r -> as(r, DeptOrgDetailDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<CloudStaffDTO> loadStaffsByFilter(String tenantId) {
        return data.list("users", tenantId).stream().map(UmsStub::staff).collect(Collectors.toList());
    }

    @Override
    public List<SimpleStaffDTO> loadSimpleStaffs(String tenantId) {
        return data.list("users", tenantId).stream().map(r -> {
            SimpleStaffDTO dto = new SimpleStaffDTO();
            dto.setId(str(r.get("staffId")));
            dto.setName(str(r.get("staffName")));
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public List<UserStaffDetailDTO> getusersbycondiction(String tenantId) {
        return data.list("users", tenantId).stream().map(r -> as(r, UserStaffDetailDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<TenantRoleDTO> listAllTenantRoles(String tenantId) {
        return data.list("roles", tenantId).stream().map(r -> as(r, TenantRoleDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<UserStaffDTO> listUserInfoByTenanIdAndRoleCode(String tenantId, String roleCode) {
        return data.list("users", tenantId).stream().filter(r -> strings(r.get("roleCodes")).contains(roleCode)).map(r -> {
            UserStaffDTO dto = new UserStaffDTO();
            dto.setUserId(str(r.get("id")));
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public List<RoleDTO> getrolesbyuserid(String userId) {
        Map<String, Object> user = data.find("users", "id", userId);
        if (user == null) {
            return new ArrayList<>();
        }
        List<String> codes = strings(user.get("roleCodes"));
        return data.list("roles", str(user.get("tenantId"))).stream().filter(r -> codes.contains(str(r.get("code"))))
                .map(r -> as(r, RoleDTO.class)).collect(Collectors.toList());
    }

    @Override
    public Map<String, CloudStaffDTO> getStaffsByUserIds(Collection<String> userIds) {
        Map<String, CloudStaffDTO> result = new LinkedHashMap<>();
        for (String userId : userIds) {
            Map<String, Object> user = data.find("users", "id", userId);
            if (user != null) {
                result.put(userId, staff(user));
            }
        }
        return result;
    }

    @Override
    public UserPermissionDTO getUserPermission(String userId) {
        Map<String, Object> user = data.find("users", "id", userId);
        if (user == null) {
            return null;
        }
        UserPermissionDTO dto = new UserPermissionDTO();
        dto.setPermissionScope(scope(user));
        dto.setDeptOrgIds(new HashSet<>(strings(user.get("deptOrgIds"))));
        return dto;
    }

    @Override
    public UserDataPermissionVO getDataPermission(String userId) {
        Map<String, Object> user = data.find("users", "id", userId);
        UserDataPermissionVO vo = new UserDataPermissionVO();
        vo.setDeptOrgScope(user == null ? PermissionScopeEnum.NONE.getKey() : scope(user));
        vo.setDeptOrgIds(user == null ? new HashSet<>() : new HashSet<>(strings(user.get("deptOrgIds"))));
        return vo;
    }

    @Override
    public CloudUserDTO getUserByStaffId(String tenantId, String staffId) {
        return data.list("users", tenantId).stream().filter(r -> Objects.equals(str(r.get("staffId")), staffId)).findFirst()
                .map(r -> {
                    CloudUserDTO dto = new CloudUserDTO();
                    dto.setId(str(r.get("id")));
                    dto.setName(str(r.get("staffName")));
                    return dto;
                }).orElse(null);
    }

    @Override
    public Boolean sendMsg(ThirdMessageSendDTO dto) {
        sentMessages.add(dto);
        log.info("stub user centre message to {} via {}: {} - {}", dto.getReceiverIds(), dto.getPlatformTypes(), dto.getTitle(), dto.getContent());
        return true;
    }

    private static String scope(Map<String, Object> user) {
        Object scope = user.get("permissionScope");
        return scope == null ? PermissionScopeEnum.NONE.getKey() : scope.toString();
    }

    private static CloudStaffDTO staff(Map<String, Object> user) {
        CloudStaffDTO dto = as(user, CloudStaffDTO.class);
        dto.setId(str(user.get("staffId")));
        dto.setName(str(user.get("staffName")));
        return dto;
    }
}
