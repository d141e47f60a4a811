/*
 * Handles the AI training dataset: importing and signing records, single and batch delete, detail,
 * and a page filtered by a time window and sign state. Each handler forwards to
 * AiTrainDatasetService and wraps its return value in a RestResultDTO success result. The
 * endpoints mirror those of the identify dataset controller but use their own request and DTO
 * types. No state is shared between calls.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.dto.AiTrainDatasetDTO;
import com.valdanix.jinyuan.ai.request.AiTrainDatasetImportRequest;
import com.valdanix.jinyuan.ai.request.AiTrainDatasetSignRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiTrainDatasetService;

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
 * ai训练数据集 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ai_train_dataset")
@Tag(name = "ai训练数据集")
public class AiTrainDatasetController {

    /**
     * The only dependency; the handlers add nothing but binding and wrapping.
     */
    @Resource
    private AiTrainDatasetService aiTrainDatasetService;

    @PostMapping("/import_data")
    @Operation(summary = "导入数据")
    public RestResultDTO<Boolean> importData(@RequestBody @Valid AiTrainDatasetImportRequest req) {
        return RestResultDTO.newSuccess(aiTrainDatasetService.importData(req));
    }

    /**
     * Sign requests are validated the same way before reaching signData.
     */
    @PostMapping("/sign_data")
    @Operation(summary = "标记数据")
    public RestResultDTO<Boolean> signData(@RequestBody @Valid AiTrainDatasetSignRequest req) {
        return RestResultDTO.newSuccess(aiTrainDatasetService.signData(req));
    }

    /**
     * Required id; a request without it fails in binding, not in the service.
     */
    @PostMapping("/delete")
    @Operation(summary = "删除")
    public RestResultDTO<Boolean> delete(@RequestParam Long id) {
        return RestResultDTO.newSuccess(aiTrainDatasetService.delete(id));
    }

    @PostMapping("/batch_delete")
    @Operation(summary = "删除")
    public RestResultDTO<Boolean> batchDelete(@RequestBody BatchDeleteRequest req) {
        return RestResultDTO.newSuccess(aiTrainDatasetService.batchDelete(req));
    }

    /**
     * Required id, unlike the optional id on the scene and label detail endpoints.
     */
    @GetMapping("/detail")
    @Operation(summary = "详情")
    public RestResultDTO<AiTrainDatasetDTO> detail(@RequestParam Long id) {
        return RestResultDTO.newSuccess(aiTrainDatasetService.detail(id));
    }

    @GetMapping("/page")
    @Operation(summary = "分页")
    public RestResultDTO<DataStoreDTO<AiTrainDatasetDTO>> page(@ParameterObject Pageable pageable,
                                                               @RequestParam LocalDateTime startTime,
                                                               @RequestParam LocalDateTime endTime,
                                                               @RequestParam Boolean signState) {
        return RestResultDTO.newSuccess(aiTrainDatasetService.page(pageable, startTime, endTime, signState));
    }

}
