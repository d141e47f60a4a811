/*
 * Manages peripheral flow meters and valve configuration. It supports keyword search, deleting by
 * a set of ids, and saving or updating a flow meter. It also lists valves, but only for users
 * whose mining areas match a configured code, and lets a logged-in user set a valve's opening
 * degree by hand. Data work goes to PeripheralFlowConfService. UmsManagerService resolves the
 * caller from the request, and FacilityService supplies the caller's mining areas for the
 * valve-list gate.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.dto.request.ManualControlDegreeReq;
import com.valdanix.jinyuan.equipment.dto.request.PeripheralFlowReq;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralConfRes;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralFlowListRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.PeripheralFlowConfService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>外围流量计配置</p>
 */
@RestController
@RequestMapping("/peripheral_flow_conf")
@Tag(name = "外围水池配置")
public class PeripheralConfController {

    /**
     * Carries out every flow-meter and valve operation behind these endpoints.
     */
    @Resource
    private PeripheralFlowConfService peripheralFlowConfService;
    /**
     * Resolves the logged-in user for queryConfList and manualControlDegree.
     */
    @Resource
    private UmsManagerService umsManagerService;
    /**
     * Read from the MINING_AREA_CODE.MKQ property, which has no default, so startup fails if it is
     * not set. It is matched as a substring of facility codes in queryConfList.
     */
    @Value("${MINING_AREA_CODE.MKQ}")
    private String mkqCode;
    /**
     * Used only in queryConfList, to fetch the caller's mining areas.
     */
    @Resource
    private FacilityService facilityService;


    @Operation(summary = "查询流量计列表")
    @GetMapping("query_flow_list")
    public RestResponse<List<PeripheralFlowListRes>> queryFlowList(@Schema(description = "阀门名称/位号") @RequestParam(value = "keywords", required = false) String keywords) {
        // keywords is optional and passed through as null when absent.
        return RestResponse.newSuccess(peripheralFlowConfService.queryFlowList(keywords));
    }

    @Operation(summary = "删除流量计")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteById(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        // The JSON array is bound into a Set, so duplicate ids collapse before reaching the
        // service. For example, [3,3,5] arrives as {3,5}.
        return RestResponse.newSuccess(peripheralFlowConfService.deleteById(ids));
    }

    @Operation(summary = "新增流量计")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated PeripheralFlowReq req) {
        // @Validated runs bean validation on the body, and a failing request is rejected before
        // the service is called. update below uses the same request type and the same rule.
        return RestResponse.newSuccess(peripheralFlowConfService.save(req));
    }

    @Operation(summary = "修改流量计")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated PeripheralFlowReq req) {
        return RestResponse.newSuccess(peripheralFlowConfService.update(req));
    }

    @Operation(summary = "查询阀列表")
    @GetMapping("query_conf_list")
    public RestResponse<List<PeripheralConfRes>> queryConfList(@Schema(description = "阀门名称/位号") @RequestParam(value = "keywords", required = false) String keywords, HttpServletRequest request) {
        // The resolved user's id is used for the mining-area lookup that follows.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // The tenant comes straight from the tenantId header, not from the resolved user, while
        // the user id comes from the resolved user.
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(request.getHeader("tenantId"), detail.getId());
        // The list is returned only if at least one mining area's code contains mkqCode as a
        // substring. For example, with mkqCode "A1", a facility code "A1-02" passes and "B2" does
        // not.
        if (facilityList.stream().filter(e -> e.getCode().contains(mkqCode)).count() > 0) {
            return RestResponse.newSuccess(peripheralFlowConfService.queryConfList(keywords));
        } else {
            // A user without a matching area gets a success response with no data, not an error,
            // so callers see an empty result rather than a failure.
            return RestResponse.newSuccess();
        }
    }

    @Operation(summary = "手动给定阀门开度")
    @PostMapping("manual_control_degree")
    public RestResponse<Boolean> manualControlDegree(@RequestBody @Validated ManualControlDegreeReq req, HttpServletRequest request) {
        // The resolved user is passed with the validated request so the service gets both the
        // requested degree and the user who set it.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(peripheralFlowConfService.manualControlDegree(req, detail));
    }
}
