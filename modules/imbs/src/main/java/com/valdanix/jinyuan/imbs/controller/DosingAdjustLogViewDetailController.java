/*
 * Exposes page, list and view-state-update endpoints for the monitoring view records of dosing
 * adjustments. Each one validates a single request type and hands it unchanged to the injected
 * service, which builds every query and applies every update. The two reads take the request from
 * query parameters, and the update takes it from a JSON body.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLogViewDetail;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogViewDetailService;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：加药自控调节监控查看记录
 */
@RestController
@RequestMapping("/dosingAdjustLogViewDetail")
@Tag(name = "加药自控调节监控查看记录")
public class DosingAdjustLogViewDetailController {

    /**
     * Owns every query and update rule for these records; nothing is filtered or computed in this
     * class.
     */
    @Resource
    private DosingAdjustLogViewDetailService dosingAdjustLogViewDetailService;

    @Operation(summary = "加药自控调节监控查看记录分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<DosingAdjustLogViewDetail>> page(@ParameterObject @Validated DosingAdjustLogViewDetailSearchReq req,
                                                                      @ParameterObject Pageable pageable) {
        // Pageable is passed through as Spring bound it, so any conversion to one-based page
        // numbering happens in the service.
        return RestResponse.newSuccess(dosingAdjustLogViewDetailService.page(req, pageable));
    }

    @Operation(summary = "加药自控调节监控查看记录列表")
    @GetMapping("list")
    public RestResponse<List<DosingAdjustLogViewDetail>> list(@ParameterObject @Validated DosingAdjustLogViewDetailSearchReq req) {
        // Uses the same filters as the paged endpoint but returns all matching records.
        return RestResponse.newSuccess(dosingAdjustLogViewDetailService.list(req));
    }

    @Operation(summary = "更新查看状态")
    @PostMapping("updateViewState")
    public RestResponse<Void> updateViewState(@RequestBody @Validated DosingAdjustLogViewDetailSearchReq req) {
        // Sends an empty success response, so a caller learns only that the update raised no
        // exception.
        dosingAdjustLogViewDetailService.updateViewState(req);
        return RestResponse.newSuccess();
    }

}
