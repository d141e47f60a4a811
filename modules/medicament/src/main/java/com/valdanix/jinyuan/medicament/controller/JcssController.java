/*
 * Exposes two read-only mining-area lookups whose tenant and user identity come from request
 * headers rather than parameters. Each endpoint checks its headers and throws UnifiedException
 * with the matching enum when one is null or empty. Otherwise it delegates: the facility list goes
 * to JcssManagerService with a search fixed to the MiningArea type, and the per-user areas go to
 * MiningAreaService. GlobalExceptionHandler renders any thrown exception as a failure response.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.medicament.dto.response.MiningAreaSel;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.JcssManagerService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.List;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/jcss")
@Validated
@Tag(name = "基础设施")
public class JcssController {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private MiningAreaService miningAreaService;

    @Operation(summary = "获取矿区基础设施列表")
    @GetMapping("mining_area_list")
    public RestResponse<Collection<FacilityDTO>> getList(HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        // A missing header reads as null and an empty one as "", and both are rejected; a blank
        // value such as a single space passes.
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        FacilitySearchDTO dto = new FacilitySearchDTO();
        // Only the type code is set, so every other search criterion keeps the DTO's defaults.
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,dto);
        return RestResponse.newSuccess(list);
    }

    @Operation(summary = "根据当前登录人获取所属矿区")
    @GetMapping("mining_area_by_user")
    public RestResponse<List<MiningAreaSel>> getMiningAreaByUser(HttpServletRequest request) {
        String userId = request.getHeader("userId");
        // The user header is checked before the tenant header, so a request lacking both fails
        // with USER_EMPTY.
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(miningAreaService.getMiningAreaByUser(tenantId,userId));
    }
}
