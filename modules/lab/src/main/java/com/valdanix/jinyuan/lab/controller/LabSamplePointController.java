/*
 * Exposes HTTP endpoints under /lab_sample_point that each forward straight to a service and wrap
 * the result in a success RestResponse. Paged listing, the last-sync time, binding and the bound
 * detail go through LabSamplePointService, while the sync trigger goes through LabDataService.
 * None of the endpoints reads the userId or tenantId headers or the inherited token helpers, so
 * any scoping is left to the services.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.request.SamplePointBindReq;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointDetailDTO;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointPageDTO;
import com.valdanix.jinyuan.lab.service.LabDataService;
import com.valdanix.jinyuan.lab.service.LabSamplePointService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/lab_sample_point")
@Validated
@Tag(name = "2000方实验室采样点")
public class LabSamplePointController extends UserInfoController {

    private static final Logger log = LoggerFactory.getLogger(LabSamplePointController.class);

    @Resource
    private LabSamplePointService labSamplePointService;

    @Resource
    private LabDataService labDataService;

    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<LabSamplePointPageDTO>> page(@ParameterObject Pageable pageable,
                                                                  @ParameterObject LabPageReq req) {
        return RestResponse.newSuccess(labSamplePointService.page(pageable, req));
    }

    @Operation(summary = "获取上一次同步的时间")
    @GetMapping("get_synchronize_time")
    public RestResponse<String> getSynchronizeTime() {
        return RestResponse.newSuccess(labSamplePointService.getSynchronizeTime(), "");
    }

    /**
     * Runs the sync on the request thread, passing null for both arguments of updSamplePointData,
     * and wraps the Boolean it returns as is.
     */
    @Operation(summary = "同步")
    @PostMapping("synchronize_data")
    public RestResponse<Boolean> synchronizeData() {
        return RestResponse.newSuccess(labDataService.updSamplePointData(null, null));
    }

    @Operation(summary = "绑定采样点")
    @PostMapping("bind_sample_point")
    public RestResponse<Boolean> bindSamplePoint(@RequestBody SamplePointBindReq samplePointBindReq) {
        return RestResponse.newSuccess(labSamplePointService.bindSamplePoint(samplePointBindReq));
    }

    /**
     * The id parameter is required, so Spring rejects a request without it before the service is
     * called.
     */
    @Operation(summary = "获取实验室采样点详情带上绑定信息")
    @GetMapping("detail_with_binding")
    public RestResponse<LabSamplePointDetailDTO> detailWithBinding(@RequestParam(value = "id") Long id) {
        return RestResponse.newSuccess(labSamplePointService.detailWithBinding(id));
    }

}
