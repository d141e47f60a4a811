/*
 * REST endpoints for inflow and outflow water configuration per equipment factor, delegating to
 * EquipFactorService. The paged list resolves the logged-in user through UmsManagerService and
 * hands that user to the service, while get_config scopes by the tenantId header. Two internal
 * endpoints return factor detail lists filtered by optional type, factor type and area,
 * product-line and process-unit ids. Two more list the product lines that have such configuration.
 * Save is validated before the service sees it and reports only success or failure.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.dto.EquipFactorInfoDTO;
import com.valdanix.jinyuan.config.dto.request.EquipFactorPageReq;
import com.valdanix.jinyuan.config.dto.request.EquipFactorSaveReq;
import com.valdanix.jinyuan.config.dto.response.EquipFactorPageRes;
import com.valdanix.jinyuan.config.manager.UmsManagerService;
import com.valdanix.jinyuan.config.service.EquipFactorService;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备因子表
 */
@RestController
@RequestMapping("/equip_factor")
@Tag(name = "设备因子表")
public class EquipFactorController {

    @Autowired
    private EquipFactorService equipFactorService;

    /**
     * Turns the incoming request into the current user's staff details for the paged query.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "查询进出水配置分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<EquipFactorPageRes>> page(@Schema(description = "分页参数") Pageable pageable,
                                                               @Schema(description = "查询条件") EquipFactorPageReq req,
                                                               HttpServletRequest request) {
        // The user is resolved from the whole request rather than from the tenantId header used
        // elsewhere, so this endpoint depends on whatever login data that lookup reads.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(equipFactorService.pageList(pageable, req, userInfo));
    }


    @Operation(summary = "获取进出水配置")
    @GetMapping("get_config")
    public RestResponse<EquipFactorInfoDTO> getConfig(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                      HttpServletRequest request) {
        return RestResponse.newSuccess(equipFactorService.getConfig(productLineId, request.getHeader("tenantId")));
    }

    @Operation(summary = "保存进出水配置")
    @PostMapping("save")
    public RestResponse save(@RequestBody @Validated @Parameter(description = "进出水配置信息") EquipFactorSaveReq req) {
        if (equipFactorService.saveData(req)) {
            return RestResponse.newSuccess("保存成功");
        }
        return RestResponse.newFail("保存失败");
    }

    @Operation(summary = "内部-获取进出水配置")
    @GetMapping("get_config_by_type")
    public RestResponse<List<EquipmentFactorDetailDTO>> getConfigByType(@RequestParam(value = "type", required = false) Integer type
            , @RequestParam(value = "factorType", required = false) Integer factorType
            , @RequestParam(value = "miningAreaId", required = false) String miningAreaId
            , @RequestParam(value = "productLineId", required = false) String productLineId
            , @RequestParam(value = "processUnitId", required = false) Set<String> processUnitIds) {
        return RestResponse.newSuccess(equipFactorService.getConfigByType(type, factorType, miningAreaId, productLineId, processUnitIds));
    }

    @Operation(summary = "内部-获取进出水配置")
    @GetMapping("get_in_out_water_conf")
    public RestResponse<List<EquipmentFactorDetailDTO>> getInOutWaterConf(@RequestParam(value = "type", required = false) Integer type
            , @RequestParam(value = "factorType", required = false) Integer factorType
            , @RequestParam(value = "miningAreaIds", required = false) Set<String> miningAreaIds
            , @RequestParam(value = "productLineIds", required = false) Set<String> productLineIds
            , @RequestParam(value = "processUnitIds", required = false) Set<String> processUnitIds) {
        return RestResponse.newSuccess(equipFactorService.getInOutWaterConf(type, factorType, miningAreaIds, productLineIds, processUnitIds));
    }

    @Operation(summary = "根据矿区查询有进出水配置的产线")
    @GetMapping("get_productLine_by_min")
    public RestResponse<List<BaseSelDTO>> getProductLineByMin(@Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId){
        return RestResponse.newSuccess(equipFactorService.getProductLineByMin(miningAreaId));
    }

    @Operation(summary = "查询有进出水配置的产线")
    @GetMapping("get_inout_conf_productLine")
    public RestResponse<List<String>> getInoutConfProductLine(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId){
        // A missing miningAreaId reaches the service as null, and the service decides what that
        // means.
        return RestResponse.newSuccess(equipFactorService.getInoutConfProductLine(miningAreaId));
    }
}
