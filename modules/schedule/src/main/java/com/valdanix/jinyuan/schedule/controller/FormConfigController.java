/*
 * Declares the /form_config endpoints for paging, saving and batch-deleting form configurations.
 * Each handler answers with RestResultDTO.newSuccess() alone; no service is injected, and none of
 * the parameters enter the result.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.dto.FormConfigDTO;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 表单配置 前端控制器
 */
@RestController
@RequestMapping("/form_config")
@Tag(name = "表单配置")
public class FormConfigController {

    /**
     * All five filters are optional query parameters. Per their descriptions, type 1 or 2 selects
     * the form category and state 0 or 1 selects the status. The time bounds are plain strings,
     * and no format is enforced here.
     */
    @Operation(summary = "分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<FormConfigDTO>> page(@Parameter(description = "表单分类 1自定义表单 2固定表单", required = false) Integer type,
                                                           @Parameter(description = "状态 0停用 1启用", required = false) Integer state,
                                                           @Parameter(description = "开始时间", required = false) String startTime,
                                                           @Parameter(description = "结束时间", required = false) String endTime,
                                                           @Parameter(description = "关键词", required = false) String keyWord) {
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "新增或修改")
    @PostMapping("save_or_update")
    public RestResultDTO saveOrUpdate(@Parameter(description = "表单信息") @RequestBody FormConfigDTO req) {
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_batch")
    public RestResultDTO deleteBatch(@Parameter(description = "表单ids") @RequestBody List<Long> ids) {
        // The ids arrive as a JSON array in the request body and are not used to build the reply.
        return RestResultDTO.newSuccess();
    }
}
