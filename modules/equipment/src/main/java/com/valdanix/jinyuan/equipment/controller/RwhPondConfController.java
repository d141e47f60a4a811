/*
 * Exposes rainwater collection pond configuration: listing ponds, setting liquid-level interlock
 * thresholds, linking ponds to liquid levels, switching control mode, and starting or stopping
 * equipment by hand. Listing and manual start-stop resolve the caller through UmsManagerService.
 * The other endpoints validate their body and delegate straight to RwhPondConfService.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.dto.request.LiquidControlThresholdReq;
import com.valdanix.jinyuan.equipment.dto.request.ManualStartStopEquipReq;
import com.valdanix.jinyuan.equipment.dto.request.RwhPondLiquidRelateReq;
import com.valdanix.jinyuan.equipment.dto.request.RwhPondSwitchConfReq;
import com.valdanix.jinyuan.equipment.dto.response.rwhPondConfListRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.RwhPondConfService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rwh_pond_conf")
@Tag(name = "雨水收集池配置")
public class RwhPondConfController {

    @Resource
    private RwhPondConfService rwhPondConfService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private FacilityService facilityService;

    /**
     * The mining area code comes from the MINING_AREA_CODE.MKQ property and has no default value.
     */
    @Value("${MINING_AREA_CODE.MKQ}")
    private String mkqCode;

    @Operation(summary = "查询雨水收集池列表")
    @GetMapping("query_list")
    public RestResponse<List<rwhPondConfListRes>> queryList(HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // The list is returned only if at least one mining area the user can access has a code
        // containing mkqCode as a substring. For example, with mkqCode "A1", a facility coded
        // "XA1" also matches.
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(request.getHeader("tenantId"), detail.getId());
        if(facilityList.stream().filter(e -> e.getCode().contains(mkqCode)).count() > 0) {
            return RestResponse.newSuccess(rwhPondConfService.queryList());
        }
        // If no area matches, the response is a success with no data, not an error.
        return RestResponse.newSuccess();
    }

    /**
     * Threshold, relation and control-mode changes do no user lookup. Each validates its body and
     * returns the service's boolean.
     */
    @Operation(summary = "配置液位联锁值")
    @PostMapping("conf_liquid_threshold")
    public RestResponse<Boolean> confLiquidThreshold(@RequestBody @Validated LiquidControlThresholdReq req) {
        return RestResponse.newSuccess(rwhPondConfService.confLiquidThreshold(req));
    }

    @Operation(summary = "配置雨水收集池关联液位")
    @PostMapping("conf_rwh_pond_liquid_relate")
    public RestResponse<Boolean> confRwhPondLiquidRelate(@RequestBody @Validated RwhPondLiquidRelateReq req) {
        return RestResponse.newSuccess(rwhPondConfService.confRwhPondLiquidRelate(req));
    }

    @Operation(summary = "切换自动手动状态")
    @PostMapping("change_control_status")
    public RestResponse<Boolean> changeControlStatus(@RequestBody @Validated RwhPondSwitchConfReq req) {
        return RestResponse.newSuccess(rwhPondConfService.changeControlStatus(req));
    }

    @Operation(summary = "手动启停设备")
    @PostMapping("manual_startStop_equip")
    public RestResponse<Boolean> manualStartStopEquip(@RequestBody @Validated ManualStartStopEquipReq req, HttpServletRequest request) {
        // Unlike the configuration endpoints, manual start-stop passes the caller's staff record
        // to the service along with the request.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(rwhPondConfService.manualStartStopEquip(req, detail));
    }
}
