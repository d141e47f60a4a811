/*
 * Offers one diagnostic endpoint that returns the calling user's permission data from IUmsService.
 * It resolves the caller with its own private getLoginInfo, which checks both identity headers and
 * looks the user up through umsManagerService.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试
 */
@RestController
@RequestMapping("/test")
@Validated
@Tag(name = "测试")
public class TestController {

    @Resource
    private IUmsService umsService;
    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "获取用户部门权限")
    @GetMapping("getFunctionsByUsreIdAndSystem")
    public RestResponse<UserPermissionDTO> getFunctionsByUsreIdAndSystem(HttpServletRequest request) {
        UserStaffDetailDTO detail = getLoginInfo(request);
        // The staff id from the resolved detail is the only input to the permission lookup.
        UserPermissionDTO l = umsService.getUserPermission(detail.getId());
        return RestResponse.newSuccess(l);
    }


    /**
     * userId is checked before tenantId, so a request missing both headers fails with USER_EMPTY;
     * a lookup that returns null also fails with USER_EMPTY rather than returning null to the
     * caller.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        //获取用户信息
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }
}
