/*
 * Accepts training result reports wrapped in a RestResultDTO envelope, logs them, and stores the
 * inner data with AiTrainResultService. The save outcome is returned as a success result, and an
 * empty payload is answered with a failure.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.request.AiTrainResultRequest;
import com.valdanix.jinyuan.ai.service.AiTrainResultService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * ai训练结果 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ai_train_result")
@Tag(name = "ai训练结果")
@Slf4j
public class AiTrainResultController {

    /**
     * Receives the unwrapped payload for saving.
     */
    @Resource
    private AiTrainResultService aiTrainResultService;

    @PostMapping("/accept_data")
    @Operation(summary = "接收数据")
    public RestResultDTO<Boolean> acceptData(@RequestBody RestResultDTO<AiTrainResultRequest> req) {
        log.info("ai_train_result-接收数据"+req.toString());
        // With no data, the response is a fail result carrying the DATA_ERROR message, and nothing
        // is stored.
        if (req.getData() == null) {
            return RestResultDTO.newFail(UnifiedExceptionEnum.DATA_ERROR.getMessage());
        }
        return RestResultDTO.newSuccess(aiTrainResultService.save(req.getData()));
    }
}
