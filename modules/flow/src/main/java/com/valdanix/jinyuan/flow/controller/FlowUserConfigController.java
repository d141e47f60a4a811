/*
 * Exposes a GET endpoint for a flow's approver configuration, keyed by flow id, and answers with
 * the shared RestResultDTO wrapper.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.dto.response.FlowNodeDetailDTO;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 流程审批人配置
 */
@RestController
@RequestMapping("/flowUserConfig")
@Tag(name="流程审批人配置")
public class FlowUserConfigController {

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<List<FlowNodeDetailDTO>> detail(
            @Schema(description = "流程id") @RequestParam(value = "flowId") Long flowId) {

        // Returns a success result built with no arguments, so the list holds no nodes and flowId
        // is not read. A request without flowId is rejected by @RequestParam binding before this
        // method runs.
        return RestResultDTO.newSuccess();
    }

}
