/*
 * Serves water-treatment unit data under /waterProcessingUnit. This covers unit details by product
 * line or by id, an id-and-name list, dosing-pump and device selections, scene instrument data and
 * inlet/outlet instrument values. Every handler forwards to WaterProcessingUnitService and wraps
 * the result in a success response. Only dosagePumpChange looks up the caller, and it hands that
 * user to the service with the validated switch request. queryDosagePumpById picks one of two
 * service queries depending on which optional parameter is present.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpChangeReq;
import com.valdanix.jinyuan.equipment.dto.response.DeviceSelRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingInstrumentDTO;
import com.valdanix.jinyuan.equipment.dto.response.DosingSceneDataDTO;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.WaterProcessingUnitService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 水处理单元
 * </p>
 *
 */
@RestController
@RequestMapping("/waterProcessingUnit")
@Tag(name = "水处理单元")
public class WaterProcessingUnitController {

    @Resource
    private WaterProcessingUnitService waterProcessingUnitService;

    /**
     * Used only to resolve the logged-in user for the dosing-pump switch.
     */
    @Resource
    private UmsManagerService umsManagerService;


    @Operation(summary = "根据产线ID查询水处理单元信息")
    @GetMapping("processing_unit_by_product_line")
    public RestResponse<List<WaterProcessingUnitDetailDTO>> processingUnitByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
        // productLineId is required, and the result is a list, so one product line can yield
        // several units.
        return RestResponse.newSuccess(waterProcessingUnitService.processingUnitByProductLine(productLineId));
    }

    @Operation(summary = "加药泵切换")
    @PostMapping("dosage_pump_change")
    public RestResponse<Boolean> dosagePumpChange(@RequestBody @Validated DosingPumpChangeReq req, HttpServletRequest request) {
        // getLoginInfo runs while the arguments are built, after body validation, so a switch
        // request without a valid login fails before dosagePumpChange runs.
        return RestResponse.newSuccess(waterProcessingUnitService.dosagePumpChange(req, umsManagerService.getLoginInfo(request)));
    }

    /**
     * Both parameters are optional. If neither is sent, the product-line query runs with a null
     * ID, and its result depends on the service.
     */
    @Operation(summary = "根据水处理单元ID或产线查询使用加药泵下拉")
    @GetMapping("query_dosage_pump_by_id")
    public RestResponse<List<BaseSelDTO>> queryDosagePumpById(@Schema(description = "水处理单元ID") @RequestParam(value = "id", required = false) Long id,
                                                              @Schema(description = "产线ID") @RequestParam(value = "productLineId", required = false) String productLineId) {
        // 有水处理单元ID，查询下拉就是该水处理单元下的加药泵
        if (Objects.nonNull(id)) {
            // id takes precedence when both are given. With id=7 and productLineId=P1, only unit
            // 7's pumps are returned and the product line is ignored.
            return RestResponse.newSuccess(waterProcessingUnitService.queryDosagePumpById(id));
        }
        // 如果传来的产线ID,查询下拉是当前产线下的加药泵
        return RestResponse.newSuccess(waterProcessingUnitService.queryDosagePumpByProductLineId(productLineId));
    }

    @Operation(summary = "根据水处理单元ID查询单元信息")
    @GetMapping("processing_unit_by_id")
    public RestResponse<WaterProcessingUnitDetailDTO> processingUnitById(@Schema(description = "id") @RequestParam("id") Long id) {
        // id is required and yields a single detail object rather than a list.
        return RestResponse.newSuccess(waterProcessingUnitService.processingUnitById(id));
    }

    @Operation(summary = "水处理单元ID名称信息")
    @GetMapping("id_and_name_list")
    public RestResponse<List<BaseSelDTO>> idAndNameList() {
        // No parameters or caller identity feed this query; the selection list comes entirely from
        // the service.
        List<BaseSelDTO> o = waterProcessingUnitService.idAndNameList();
        return RestResponse.newSuccess(o);
    }

    @Operation(summary = "根据产线查询加药泵或者仪表")
    @GetMapping("query_device_by_product_line")
    public RestResponse<List<DeviceSelRes>> queryDeviceByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
        // productLineId is required; the device options for that line come back as DeviceSelRes
        // entries.
        return RestResponse.newSuccess(waterProcessingUnitService.queryDeviceByProductLine(productLineId));
    }

    @Operation(summary = "根据产线ID查询场景维护下各仪表信息")
    @GetMapping("device_by_product_line")
    public RestResponse<DosingSceneDataDTO> deviceByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
        // Returns one aggregate DosingSceneDataDTO for the line rather than a list.
        return RestResponse.newSuccess(waterProcessingUnitService.deviceByProductLine(productLineId));
    }

    @Operation(summary = "根据产险ID查询进出水配置的仪表数值")
    @GetMapping("in_out_by_product_line")
    public RestResponse<List<DosingInstrumentDTO>> inOutByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
        // Returns the instrument values configured for the line's inlet and outlet as a list of
        // DosingInstrumentDTO.
        return RestResponse.newSuccess(waterProcessingUnitService.inOutByProductLine(productLineId));
    }
}
