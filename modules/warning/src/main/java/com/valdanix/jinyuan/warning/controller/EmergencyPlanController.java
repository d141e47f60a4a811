/*
 * Create, update, batch delete, paged listing and detail endpoints for alarm emergency plans. Each
 * handler passes its input straight to EmergencyPlanService and wraps the return value in
 * RestResponse.newSuccess, with no branching or error handling of its own. Save and update take
 * the same EmergencyPlanSaveReq body with ungrouped @Validated, so both run the same constraints;
 * any difference between create and update rules must come from the service.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.dto.request.EmergencyPlanPageReq;
import com.valdanix.jinyuan.warning.dto.request.EmergencyPlanSaveReq;
import com.valdanix.jinyuan.warning.dto.response.EmergencyPlanDetailRes;
import com.valdanix.jinyuan.warning.dto.response.EmergencyPlanPageRes;
import com.valdanix.jinyuan.warning.service.EmergencyPlanService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警预案
 */
@Slf4j
@RestController
@RequestMapping("/emergency_plan")
@Tag(name = "报警预案")
public class EmergencyPlanController {

    @Resource
    private EmergencyPlanService emergencyPlanService;

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated EmergencyPlanSaveReq req) {
        // The service's Boolean is returned as the payload. A false result is still wrapped as a
        // success, so callers must check the data value and not just the envelope.
        return RestResponse.newSuccess(emergencyPlanService.save(req));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated EmergencyPlanSaveReq req) {
        // Same contract as save: the Boolean from the service is the only sign of whether the
        // update took effect.
        return RestResponse.newSuccess(emergencyPlanService.update(req));
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Parameter(description = "ids") @RequestBody Set<Long> ids) {
        // The body is a JSON array read into a Set, so repeated ids collapse to one, for example
        // [3,3,5] becomes {3,5}. An empty array reaches the service unchanged.
        return RestResponse.newSuccess(emergencyPlanService.deleteByIds(ids));
    }

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<EmergencyPlanPageRes>> page(@ParameterObject Pageable pageable, @ParameterObject @Validated EmergencyPlanPageReq req, HttpServletRequest request) {
        // Paging values and the filter object are both bound from query parameters through
        // @ParameterObject, and the filter is validated before the service is called.
        return RestResponse.newSuccess(emergencyPlanService.dataPage(pageable, req));
    }

    @Operation(summary = "查询详情")
    @GetMapping("detail")
    public RestResponse<EmergencyPlanDetailRes> detail(@Parameter(description = "ID") @RequestParam("id") Long id) {
        // The id parameter is required, so a request without it fails binding and the service is
        // never called.
        return RestResponse.newSuccess(emergencyPlanService.detail(id));
    }

}
