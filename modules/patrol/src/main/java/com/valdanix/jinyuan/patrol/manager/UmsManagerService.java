/*
 * Reads parameter settings, divisions, departments, staff and users from UMS for a tenant and
 * reshapes them for the patrol module. mapDictData picks one UMS source by an object-code constant
 * and turns it into a key-to-label map of DictDataDTO. The user lookups all go through
 * usersByTenantId, which fetches the whole tenant user list on every call. getUserById and
 * getUserByStaffId then scan that list for the first match, so each lookup costs one remote call
 * and a linear scan.
 */
package com.valdanix.jinyuan.patrol.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.patrol.dto.DictDataDTO;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * ums 模块
 */
@Service
public class UmsManagerService {

    @Autowired
    private IUmsService umsService;
    /**
     * 接口对象类型
     */
    public static final String SDK_OBJECT_CODE_PARAM_SETTING = "PARAM_SETTING";
    public static final String SDK_OBJECT_CODE_DIVISION = "DIVISION";
    public static final String SDK_OBJECT_CODE_DEPT_ORG = "DEPT_ORG";
    public static final String SDK_OBJECT_CODE_STAFF = "STAFF";
    public static final String SDK_OBJECT_CODE_USER = "USER";

    /**
     * 获取 ums 接口的字典数据
     * 可用于前端 select 框、查询page/list 数据对应的 key/value(字典、树、部门、用户等)
     *
     * @param sdkObjectCode 不用数据类型
     * @param tenantId      所属租户
     * @return vo对象
     */
    public Map<String, DictDataDTO> mapDictData(String sdkObjectCode, String tenantId, String parameters) {
        // A null code makes the string switch throw NullPointerException. An unknown code falls to
        // the default and yields an empty HashMap. The parameters argument is used only by the
        // PARAM_SETTING branch, where it is passed as the parameter type code.
        switch (sdkObjectCode) {
            case SDK_OBJECT_CODE_PARAM_SETTING:
                // The merge function keeps the first entry when two settings share a code, so
                // duplicate codes are tolerated in this branch.
                return umsService.getByParamTypeCode(tenantId, parameters).stream()
                        .map(r -> new DictDataDTO(r.getParmCode(), r.getParmName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, r -> r, (r1, r2) -> r1));
            case SDK_OBJECT_CODE_DIVISION:
                // Unlike PARAM_SETTING, this branch and the ones after it give toMap no merge
                // function. Two records with the same id therefore make the collector throw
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
                // Users are keyed by user id and labelled with their staff name. This is the same
                // tenant-wide query that usersByTenantId makes.
                return umsService.getusersbycondiction(tenantId).stream()
                        .map(r -> new DictDataDTO(r.getId(), r.getStaffName()))
                        .collect(Collectors.toMap(DictDataDTO::getKey, Function.identity()));
            default:
                return Maps.newHashMap();
        }
    }

    /**
     * 根据用户id获取用户详情DTO
     * @param tenantId     租户id
     * @param userId       用户id
     * @return com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO
     */
    public UserStaffDetailDTO getUserById(String tenantId, String userId) {
        // Blank ids return null before any remote call, so the Assert in usersByTenantId is never
        // triggered from here.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(userId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = this.usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // Only the first user whose id equals userId is returned. If none matches, the result is
        // null rather than an exception.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream().filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        if(first.isPresent()){
            return first.get();
        }else{
            return null;
        }
    }

    /**
     * 根据员工id获取用户详情DTO
     * @param tenantId     租户id
     * @param staffId      员工id
     * @return com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO
     */
    public UserStaffDetailDTO getUserByStaffId(String tenantId, String staffId) {
        // Uses the same blank-input guard as getUserById, so a blank tenant or staff id gives null
        // without calling UMS.
        if (StrUtil.isBlank(tenantId) || StrUtil.isBlank(staffId)) {
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = this.usersByTenantId(tenantId);
        if (CollUtil.isEmpty(usersByTenantId)) {
            return null;
        }
        // If several users share this staff id, only the first in the UMS list order is returned.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream().filter(userStaffDetailDTO -> userStaffDetailDTO.getStaffId().equals(staffId)).findFirst();
        if(first.isPresent()){
            return first.get();
        }else{
            return null;
        }
    }

    /**
     * 通过租户id查询用户
     * @param tenantId   租户id
     * @return java.util.List<com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO>
     */
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId) {
        // A null, empty or whitespace-only tenant id throws IllegalArgumentException with this
        // message instead of reaching UMS.
        Assert.hasText(tenantId, "租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }


}
