/*
 * Serves large-screen water-monitoring data. It hands the raw HTTP request and optional filters to
 * CockpitService, which builds the results, and only wraps those results in RestResponse.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.cockpit.CockpitBaseInfo;
import com.valdanix.jinyuan.equipment.dto.response.CockpitInoutRealDataRes;
import com.valdanix.jinyuan.equipment.service.CockpitService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cockpit")
@Tag(name = "大屏")
public class CockpitController {

    @Resource
    private CockpitService cockpitService;

    @Operation(summary = "进出水实时监测")
    @GetMapping(value = "getCockpitBaseInfo")
    public RestResponse<List<CockpitBaseInfo>> getCockpitBaseInfo(HttpServletRequest request,
                                                                  @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                                  @RequestParam(value = "productLineId", required = false) String productLineId) {
        return RestResponse.newSuccess(cockpitService.getCockpitBaseInfo(request, miningAreaId, productLineId));
    }

    @Operation(summary = "水质实时监控")
    @GetMapping(value = "getRealValueByProductLine")
    public RestResponse<List<CockpitInoutRealDataRes>> getRealValueByProductLine(
            HttpServletRequest request,
            @RequestParam(value = "productLineIds", required = false) String productLineIds) {
        return RestResponse.newSuccess(cockpitService.getCockpitInoutRealDataRes(request, productLineIds));
    }

}
