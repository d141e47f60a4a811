/*
 * Serves read-only flow run history under /flowRun through FlowRunService. One endpoint returns
 * the form detail of a single run, and the other returns the handling records for a related
 * instance id. Both read the tenant from the tenantId header, which reaches the service as null
 * when absent.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.dto.response.EventFormDetailDTO;
import com.valdanix.jinyuan.flow.dto.response.FlowRunHisDTO;
import com.valdanix.jinyuan.flow.service.FlowRunService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 流程流转记录 控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/flowRun")
@Tag(name = "流程流转记录")
public class FlowRunController {

    @Autowired
    private FlowRunService flowRunService;

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<EventFormDetailDTO> detail(@Schema(description = "流程流转id") @RequestParam("flowRunId") Long flowRunId,
                                                    HttpServletRequest request) {
        // flowRunId is a required query parameter, so a missing or non-numeric value fails in
        // Spring's binding before the service is called.
        return RestResultDTO.newSuccess(flowRunService.detail(flowRunId, request.getHeader("tenantId")));
    }

    @Operation(summary = "流程处理记录")
    @GetMapping("list")
    public RestResultDTO<List<FlowRunHisDTO>> list(@Schema(description = "关联实例id") @RequestParam("relationId") Long relationId,
                                                   HttpServletRequest request) {
        // The lookup key is the relation id rather than a flow run id, and the service's list is
        // returned unchanged inside a success result.
        return RestResultDTO.newSuccess(flowRunService.getList(relationId, request.getHeader("tenantId")));
    }

}
