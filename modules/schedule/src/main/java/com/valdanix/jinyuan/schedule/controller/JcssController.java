/*
 * Serves the mining-area facility list for the caller's tenant. The tenant comes from the tenantId
 * header, a search is built with the fixed type code MiningArea, and JcssManagerService returns
 * the matching facilities, which are wrapped in a success result.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.schedule.exception.UnifiedException;
import com.valdanix.jinyuan.schedule.manager.JcssManagerService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Collection;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 基础设施
 */
@RestController
@RequestMapping("/jcss")
@Validated
@Tag(name = "基础设施")
public class JcssController extends SmartNetworkController {

    @Resource
    private JcssManagerService jcssManagerService;

    @Operation(summary = "获取矿区基础设施列表")
    @GetMapping("mining_area_list")
    public RestResultDTO<Collection<FacilityDTO>> getList(HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        // isEmpty rejects both a missing header and an empty one. GlobalExceptionHandler turns the
        // thrown UnifiedException into a failure that carries TENANT_EMPTY's message and code.
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        FacilitySearchDTO dto = new FacilitySearchDTO();
        // Only the type code is set, so every other search field keeps its default value.
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId,dto);
        return RestResultDTO.newSuccess(list);
    }
}
