/*
 * Serves the maintenance-plan page endpoint under /unkeep and gates it on the caller named in the
 * request headers. The page handler first runs getLoginInfo. That method checks the userId and
 * tenantId headers, then loads the staff record through UmsManagerService. Any failure is thrown
 * as a UnifiedException, so an unidentified caller gets an error instead of a success response.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.UnkeepPlanPageReq;
import com.valdanix.jinyuan.equipment.dto.response.UnkeepPlanPageRes;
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
 * <p>
 * 保养
 * </p>
 *
 */
@RestController
@RequestMapping("/unkeep")
@Tag(name = "设备养护")
public class UpkeepController {

    @Resource
    private UmsManagerService umsManagerService;


    @Operation(summary = "保养计划分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<UnkeepPlanPageRes>> page(@Schema(description = "分页参数") Pageable pageable,
                                                              @Schema(description = "查询条件")
                                                              @Validated UnkeepPlanPageReq req,
                                                              HttpServletRequest request) {

        // Called for its checks: the returned user is not kept, but a missing header or an unknown
        // user throws here and ends the request.
        getLoginInfo(request);

        return RestResponse.newSuccess();
    }

    /**
     * 获取当前登录用户的信息
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // userId is checked before tenantId, so a request lacking both is reported as USER_EMPTY.
        // StringUtils.isEmpty treats an absent header (null) and an empty value alike.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // Lookup takes the tenant first and the user second. A null result maps to the same
        // USER_EMPTY error as a missing userId header, so the caller cannot tell the two cases
        // apart.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }
}
