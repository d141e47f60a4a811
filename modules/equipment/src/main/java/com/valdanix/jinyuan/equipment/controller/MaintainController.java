/*
 * Exposes a paged maintenance-plan endpoint that checks the caller's identity from the userId and
 * tenantId request headers and then answers with an empty success response. The private helper
 * does the header checks and the user lookup through UmsManagerService, throwing UnifiedException
 * on any failure. The pageable and query parameters are bound and validated but are not used
 * further.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.MaintainPlanPageReq;
import com.valdanix.jinyuan.equipment.dto.response.MaintainPlanPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>设备维修</p>
 */
@RestController
@RequestMapping(value = "/maintain")
@Tag(name = "设备维修")
public class MaintainController {

    /**
     * Used only by getLoginInfo, to load the user record for the tenant and user ids taken from
     * the headers.
     */
    @Resource
    private UmsManagerService umsManagerService;


    /**
     * 维修计划分页列表
     *
     * @param pageable
     * @param req
     * @return
     */
    @Operation(summary = "维修计划分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MaintainPlanPageRes>> page(@Schema(description = "分页参数") Pageable pageable,
                                                                @Schema(description = "查询条件") @Validated MaintainPlanPageReq req,
                                                                HttpServletRequest request) {

        // The returned user is discarded. The call is there for its side effect of throwing when
        // the headers are missing or the user cannot be found.
        getLoginInfo(request);
        // Uses the no-argument success form, so no page data from pageable or req goes back to the
        // caller.
        return RestResponse.newSuccess();
    }

    /**
     * The checks run in a fixed order: userId header, then tenantId header, then the lookup. For
     * example, a request with userId set but no tenantId fails with TENANT_EMPTY. A missing userId
     * and an unknown user both produce USER_EMPTY.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // StringUtils.isEmpty treats only null and "" as empty, so a header of spaces passes this
        // check and reaches the lookup.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The tenant id is passed first and the user id second, both read straight from the
        // headers.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A null lookup result is reported as USER_EMPTY, the same code as a missing header.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }
}
