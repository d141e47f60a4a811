/*
 * Collects validation-set accuracy reports sent as a RestResultDTO envelope and logs each one in
 * full. The data payload goes to AiTrainValidAccuracyService for saving, and the save result is
 * returned as a success result. A report with no payload is answered with a failure instead.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.request.AiTrainValidAccuracyRequest;
import com.valdanix.jinyuan.ai.service.AiTrainValidAccuracyService;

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
 * ai验证集准确率上报数据 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ai_train_valid_accuracy")
@Tag(name = "ai验证集准确率上报数据")
@Slf4j
public class AiTrainValidAccuracyController {

    /**
     * Stores the payload taken out of the envelope.
     */
    @Resource
    private AiTrainValidAccuracyService aiTrainValidAccuracyService;

    @PostMapping("/accept_data")
    @Operation(summary = "接收数据")
    public RestResultDTO<Boolean> acceptData(@RequestBody RestResultDTO<AiTrainValidAccuracyRequest> req) {
        log.info("ai_train_valid_accuracy-接收数据"+req.toString());
        // A null payload ends the call with the DATA_ERROR message as a fail result, so save
        // receives only non-null data.
        if (req.getData() == null) {
            return RestResultDTO.newFail(UnifiedExceptionEnum.DATA_ERROR.getMessage());
        }
        return RestResultDTO.newSuccess(aiTrainValidAccuracyService.save(req.getData()));
    }
}
