/*
 * Serves facility data from JcssManagerService, scoped to the caller's tenant. The tenant comes
 * from the inherited SmartNetworkController, which reads the token from the request and asks the
 * CAS server for the login, so each endpoint makes that remote call before it queries facilities.
 * The process-unit lookup joins two facility lists in memory: it finds the unit by code and copies
 * mining-area fields from its production line into the returned unit.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;
import com.valdanix.jinyuan.flow.manager.JcssManagerService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 基础设施
 */
@RestController
@RequestMapping("/jcss")
@Validated
@Tag(name = "基础设施")
public class JcssController extends SmartNetworkController  {

    @Resource
    private JcssManagerService jcssManagerService;

    @Operation(summary = "获取矿区基础设施列表")
    @GetMapping("mining_area_list")
    public RestResultDTO<Collection<FacilityDTO>> getList(HttpServletRequest request) {
        // With no token, the inherited lookup returns a freshly built login object instead of
        // calling CAS. An empty tenant id fails with TENANT_EMPTY, which the global handler turns
        // into a failure carrying that enum's message and code.
        String tenantId = getTenantId(request);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        FacilitySearchDTO dto = new FacilitySearchDTO();
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, dto);
        return RestResultDTO.newSuccess(list);
    }

    @Operation(summary = "根据工艺单元code获取工艺单元信息")
    @GetMapping("process_unit")
    public RestResultDTO<FacilityDTO> getProcessUnit(
            @Parameter(description = "工艺单元code") String code,
            HttpServletRequest request) {
        String tenantId = getTenantId(request);
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        // Facilities with blank codes are dropped before grouping, so a missing or blank code
        // parameter never matches and the endpoint returns success with no data. When codes
        // repeat, the first facility in list order is used.
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream()
                .filter(e -> StringUtils.hasText(e.getCode()))
                .collect(Collectors.groupingBy(FacilityDTO::getCode));
        if (pMap.containsKey(code)) {
            FacilityDTO result = pMap.get(code).get(0);
            FacilitySearchDTO productionLine = new FacilitySearchDTO();
            productionLine.setTypeCode("ProductionLine");
            Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId, productionLine);
            Map<String, List<FacilityDTO>> plMap = productionLineList.stream()
                    .filter(e -> StringUtils.hasText(e.getId()))
                    .collect(Collectors.groupingBy(FacilityDTO::getId));
            // Joins the unit's dataJson ProductionLineId against production line ids. For example,
            // unit PU1 with ProductionLineId "PL7", and line PL7 holding MiningAreaId "MA2",
            // returns PU1 with MiningAreaId "MA2" added. An unmatched id leaves dataJson
            // unchanged.
            if (plMap.containsKey(result.getDataJson().get("ProductionLineId"))) {
                // These puts change the FacilityDTO object obtained from getList before it is
                // returned.
                result.getDataJson().put("MiningAreaId", plMap.get(result.getDataJson().get("ProductionLineId")).get(0).getDataJson().get("MiningAreaId"));
                result.getDataJson().put("MiningAreaName", plMap.get(result.getDataJson().get("ProductionLineId")).get(0).getDataJson().get("MiningAreaName"));
            }
            return RestResultDTO.newSuccess(result);
        }
        return RestResultDTO.newSuccess();
    }

}
