/*
 * Lists the production-line facilities of the calling tenant. It checks the tenantId header,
 * builds a FacilitySearchDTO with type code ProductionLine, and returns the collection from
 * JcssManagerService.getList unchanged.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.manager.JcssManagerService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Title: JcssController
 * @Description: 基础设施
 */
@RestController
@RequestMapping("/jcss")
@Validated
@Tag(name = "基础设施")
public class JcssController extends UserInfoController {

    @Resource
    private JcssManagerService jcssManagerService;

    @Operation(summary = "获取产线基础设施列表")
    @GetMapping("production_line_list")
    public RestResponse<Collection<FacilityDTO>> getList(HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        // An absent or empty tenantId header stops the request with TENANT_EMPTY before any search
        // is built.
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        FacilitySearchDTO dto = new FacilitySearchDTO();
        // Only the type code is set; every other search field keeps the value a new
        // FacilitySearchDTO starts with.
        dto.setTypeCode("ProductionLine");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, dto);
        return RestResponse.newSuccess(list);
    }
}
