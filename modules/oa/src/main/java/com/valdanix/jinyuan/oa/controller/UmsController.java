/*
 * Returns the staff list of the tenant named in the tenantId request header. The lookup is
 * delegated to UmsManagerService, and the resulting list is wrapped in a success result.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ums")
@Validated
@Tag(name = "ums")
public class UmsController extends UserInfoController {

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "根据租户id获取人员列表")
    @GetMapping("users_by_tenant_id")
    public RestResultDTO<List<UserStaffDetailDTO>> usersByTenantId(HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        // Spring's isEmpty rejects a missing or empty header with TENANT_EMPTY before the service
        // is called; a header of only spaces still passes through.
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The service's list is returned as is, with no filtering or reshaping here.
        List<UserStaffDetailDTO> userStaffDetailDTOS = umsManagerService.usersByTenantId(tenantId);
        return RestResultDTO.newSuccess(userStaffDetailDTOS);
    }
}
