/*
 * Returns staff trees for the tenant named in the tenantId header, built by UserService. One
 * handler covers the whole tenant; the other is narrowed to a single mining area. Both reject a
 * missing or empty tenant header with TENANT_EMPTY before calling the service. The mining-area
 * variant is cached through Spring's cache abstraction, so repeat calls can be answered from the
 * cache without reaching the service.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.equipment.dto.response.UserTreeSelDTO;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.service.UserService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 用户
 * </p>
 *
 */
@RestController
@RequestMapping("/user")
@Validated
@Tag(name = "用户")
public class UserController {

    @Resource
    private UserService userService;

    @Operation(summary = "人员树")
    @GetMapping("user_tree")
    public RestResponse<List<UserTreeSelDTO>> userTree(HttpServletRequest request) {
        // The tenant comes only from this header. Spring's StringUtils.isEmpty is true for both
        // null and an empty string.
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(userService.userTree(tenantId));
    }

    @Operation(summary = "根据矿区查询人员树")
    @GetMapping("user_tree_by_mining_area")
    @Cacheable(cacheNames = "USERS_TREE_BY_MINING_AREA_ID", key = "#request.getHeader('tenantId') + ':' + #miningAreaId",
            condition = "T(org.springframework.util.StringUtils).hasLength(#request.getHeader('tenantId'))")
    public RestResponse<List<UserTreeSelDTO>> userTreeByMiningArea(@Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                   HttpServletRequest request) {
        // With a cache hit this body does not run; the cache key is per tenant and requests
        // without a tenant header bypass the cache.
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The whole RestResponse wrapper, not just the list, is the value cached under the
        // tenant:area key.
        return RestResponse.newSuccess(userService.userTreeByMiningArea(miningAreaId, tenantId));
    }
}
