/*
 * Receives training process data pushed as a RestResultDTO envelope, logs the whole envelope, and
 * saves its data payload through AiTrainProcessService. It answers with whatever the save returns,
 * wrapped as a success result.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.request.AiTrainProcessRequest;
import com.valdanix.jinyuan.ai.service.AiTrainProcessService;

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
 * ai训练过程数据 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ai_train_process")
@Tag(name = "ai训练过程数据")
@Slf4j
public class AiTrainProcessController {

    /**
     * Persists the unwrapped payload; this controller's only dependency.
     */
    @Resource
    private AiTrainProcessService aiTrainProcessService;

    @PostMapping("/accept_data")
    @Operation(summary = "接收数据")
    public RestResultDTO<Boolean> acceptData(@RequestBody RestResultDTO<AiTrainProcessRequest> req) {
        log.info("ai_train_process-接收数据："+req.toString());
        // A missing payload returns a fail result with the DATA_ERROR message, and save is never
        // called.
        if (req.getData() == null) {
            return RestResultDTO.newFail(UnifiedExceptionEnum.DATA_ERROR.getMessage());
        }
        return RestResultDTO.newSuccess(aiTrainProcessService.save(req.getData()));
    }
}
