/*
 * REST endpoints for dashboard panel settings. save stores an InstrumentLibraryDetail through
 * InstrumentLibraryService and reports success or failure. queryPanel returns the panel settings
 * for one usage scene.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;
import com.valdanix.jinyuan.config.dto.InstrumentLibraryDetail;
import com.valdanix.jinyuan.config.service.InstrumentLibraryService;
import com.valdanix.jinyuan.config.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/instrument_library")
@Tag(name = "仪表盘配置")
public class InstrumentLibraryController {

    @Resource
    private InstrumentLibraryService instrumentLibraryService;

    @Operation(summary = "保存仪表盘设置")
    @PostMapping("save")
    public RestResponse save(@RequestBody @Schema(description = "仪表盘设置") InstrumentLibraryDetail req) {
        // Only the service's boolean is surfaced to the caller; the body itself is not validated
        // here.
        if (instrumentLibraryService.saveData(req)) {
            return RestResponse.newSuccess("保存成功");
        }
        return RestResponse.newFail("保存失败");
    }

    @GetMapping("queryPanel")
    @Operation(summary = "查询仪表盘")
    public RestResponse<InstrumentLibrartDTO> queryPanel(@Parameter(description = "使用场景 1.驾驶舱 2.监控预警专题 3统计分析专题") @RequestParam("type") Integer type){
        return RestResponse.newSuccess(instrumentLibraryService.queryPanel(type));
    }

}
