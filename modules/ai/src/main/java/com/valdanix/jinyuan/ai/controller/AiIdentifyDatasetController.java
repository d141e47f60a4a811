/*
 * Serves the AI identify dataset: importing and signing (marking) records, single and batch
 * delete, detail, and a page filtered by time range and sign state. Every handler hands its input
 * to AiIdentifyDatasetService and wraps the returned value in a RestResultDTO success result.
 * Nothing is kept between requests, and service exceptions are not caught here.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.dto.AiIdentifyDatasetDTO;
import com.valdanix.jinyuan.ai.request.AiIdentifyDatasetImportRequest;
import com.valdanix.jinyuan.ai.request.AiIdentifyDatasetSignRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiIdentifyDatasetService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.time.LocalDateTime;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * ai识别数据集 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/aiIdentifyDataset")
@Tag(name = "ai识别数据集")
public class AiIdentifyDatasetController {

    /**
     * Sole collaborator; each handler below delegates to it directly.
     */
    @Resource
    private AiIdentifyDatasetService aiIdentifyDatasetService;

    @PostMapping("/import_data")
    @Operation(summary = "导入数据")
    public RestResultDTO<Boolean> importData(@RequestBody @Valid AiIdentifyDatasetImportRequest req) {
        return RestResultDTO.newSuccess(aiIdentifyDatasetService.importData(req));
    }

    /**
     * Signing is validated the same way; the service receives only a body that passed its
     * constraints.
     */
    @PostMapping("/sign_data")
    @Operation(summary = "标记数据")
    public RestResultDTO<Boolean> signData(@RequestBody @Valid AiIdentifyDatasetSignRequest req) {
        return RestResultDTO.newSuccess(aiIdentifyDatasetService.signData(req));
    }

    @PostMapping("/delete")
    @Operation(summary = "删除")
    public RestResultDTO<Boolean> delete(@RequestParam Long id) {
        return RestResultDTO.newSuccess(aiIdentifyDatasetService.delete(id));
    }

    @PostMapping("/batch_delete")
    @Operation(summary = "删除")
    public RestResultDTO<Boolean> batchDelete(@RequestBody BatchDeleteRequest req) {
        return RestResultDTO.newSuccess(aiIdentifyDatasetService.batchDelete(req));
    }

    /**
     * Here id is required, so a missing id is rejected before detail is called.
     */
    @GetMapping("/detail")
    @Operation(summary = "详情")
    public RestResultDTO<AiIdentifyDatasetDTO> detail(@RequestParam Long id) {
        return RestResultDTO.newSuccess(aiIdentifyDatasetService.detail(id));
    }

    @GetMapping("/page")
    @Operation(summary = "分页")
    public RestResultDTO<DataStoreDTO<AiIdentifyDatasetDTO>> page(@ParameterObject Pageable pageable,
                                                                  @RequestParam LocalDateTime startTime,
                                                                  @RequestParam LocalDateTime endTime,
                                                                  @RequestParam Boolean signState) {
        return RestResultDTO.newSuccess(aiIdentifyDatasetService.page(pageable, startTime, endTime, signState));
    }
}
