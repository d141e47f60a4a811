/*
 * Offers one endpoint under /ums that returns the staff of the caller's tenant, taking the tenant
 * from the tenantId request header and the list from UmsManagerService.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.manager.JcssManagerService;
import com.valdanix.jinyuan.lab.manager.UmsManagerService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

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
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * The tenant comes from the raw header, not the login token; a null or empty value is refused
     * with TENANT_EMPTY before UmsManagerService is queried, and any list that comes back, empty
     * included, is returned as a success.
     */
    @Operation(summary = "根据租户id获取人员列表")
    @GetMapping("users_by_tenant_id")
    public RestResponse<List<UserStaffDetailDTO>> usersByTenantId(HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        List<UserStaffDetailDTO> userStaffDetailDTOS = umsManagerService.usersByTenantId(tenantId);
        return RestResponse.newSuccess(userStaffDetailDTOS);
    }
}
