package com.valdanix.cloud.sdk.api.service;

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
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Stand-in for the platform SDK's user centre client. */
public interface IUmsService {
    List<ParamSettingDTO> getByParamTypeCode(String tenantId, String paramTypeCode);

    List<DivisionDTO> getDivisionList(String tenantId, Boolean containRoot, String parentId, String name);

    List<DeptOrgDTO> loadDepartments(String tenantId);

    List<DeptOrgDetailDTO> findOrgList(String tenantId);

    List<CloudStaffDTO> loadStaffsByFilter(String tenantId);

    List<SimpleStaffDTO> loadSimpleStaffs(String tenantId);

    List<UserStaffDetailDTO> getusersbycondiction(String tenantId);

    List<TenantRoleDTO> listAllTenantRoles(String tenantId);

    List<UserStaffDTO> listUserInfoByTenanIdAndRoleCode(String tenantId, String roleCode);

    List<RoleDTO> getrolesbyuserid(String userId);

    Map<String, CloudStaffDTO> getStaffsByUserIds(Collection<String> userIds);

    UserPermissionDTO getUserPermission(String userId);

    UserDataPermissionVO getDataPermission(String userId);

    CloudUserDTO getUserByStaffId(String tenantId, String staffId);

    Boolean sendMsg(ThirdMessageSendDTO dto);
}
