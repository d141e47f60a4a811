/*
 * Exposes the analysis projects of the 2000方 laboratory: a paged list, the time of the last
 * synchronization, and binding of an analysis project. Each request goes straight to
 * LabAnalysisProjectService and the result is wrapped in RestResponse. None of these endpoints
 * reads a tenantId or userId header, unlike the assay result endpoints.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.dto.request.AnalysisProjectReq;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.response.AnalysisProjectPageDTO;
import com.valdanix.jinyuan.lab.service.LabAnalysisProjectService;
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
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 2000方实验室的检测项目
 *
 */
@RestController
@RequestMapping("/lab_analysis_project")
@Validated
@Tag(name = "2000方实验室分析项目")
public class LabAnalysisProjectController extends UserInfoController {

    private static final Logger log = LoggerFactory.getLogger(LabAnalysisProjectController.class);

    @Resource
    private LabAnalysisProjectService labAnalysisProjectService;

    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<AnalysisProjectPageDTO>> page(@ParameterObject Pageable pageable, @ParameterObject LabPageReq req) {
        return RestResponse.newSuccess(labAnalysisProjectService.page(pageable, req));
    }

    @Operation(summary = "获取上一次同步的时间")
    @GetMapping("get_synchronize_time")
    public RestResponse<String> getSynchronizeTime() {
        return RestResponse.newSuccess(labAnalysisProjectService.getSynchronizeTime(), "");
    }

    @Operation(summary = "绑定分析项目")
    @PostMapping("bind_analysis_project")
    public RestResponse<Boolean> bindAnalysisProject(@RequestBody AnalysisProjectReq samplePointReq) {
        // The body reaches the service without bean validation, since the parameter carries no
        // @Valid.
        return RestResponse.newSuccess(labAnalysisProjectService.bindAnalysisProject(samplePointReq));
    }
}
