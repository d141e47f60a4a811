/*
 * Handles dosing feedback threshold settings under /medicate_feedback_config. Two POST endpoints
 * save range and peak settings from validated JSON bodies, and each returns a Boolean from the
 * service. A GET endpoint returns the settings for one product line id. Every handler forwards to
 * the injected service and wraps its result in RestResponse.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.jinyuan.imbs.dto.request.MedicateFeedbackPeakSaveRequest;
import com.valdanix.jinyuan.imbs.dto.request.MedicateFeedbackRangeSaveRequest;
import com.valdanix.jinyuan.imbs.dto.response.MedicateFeedbackConfigDTO;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackConfigService;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 加药反馈配置 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/medicate_feedback_config")
@Tag(name = "加药反馈阈值配置")
public class MedicateFeedbackConfigController {

    @Resource
    private MedicateFeedbackConfigService medicateFeedbackConfigService;

    @PostMapping("/range/save_or_reset")
    @Operation(summary = "加药范围配置保存或重置")
    public RestResponse<Boolean> saveOrResetRange(@RequestBody @Validated MedicateFeedbackRangeSaveRequest req) {
        // @Validated runs bean validation on the body, so an invalid request never reaches the
        // service. The service's Boolean becomes the response data, so a false result still
        // arrives inside a success response.
        return RestResponse.newSuccess(medicateFeedbackConfigService.saveOrResetRange(req));
    }

    @PostMapping("/peak/save")
    @Operation(summary = "加药极值配置保存")
    public RestResponse<Boolean> savePeak(@RequestBody @Validated MedicateFeedbackPeakSaveRequest req) {
        // Same flow as the range endpoint: the body is validated, then the service's Boolean is
        // returned as data.
        return RestResponse.newSuccess(medicateFeedbackConfigService.savePeak(req));
    }

    @GetMapping("/config/get_by_ProductLineId")
    @Operation(summary = "获取加药配置信息")
    public RestResponse<MedicateFeedbackConfigDTO> getConfigInfo(@RequestParam String productLineId) {
        // productLineId is a required query parameter. The mapping path mixes upper and lower
        // case, and Spring matches paths case-sensitively by default, so clients must send it
        // exactly as written.
        return RestResponse.newSuccess(medicateFeedbackConfigService.getConfigInfo(productLineId));
    }

}
