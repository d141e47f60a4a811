/*
 * Reads and saves feedback-regulation settings per production line under /feedbackRegulation. The
 * percentage read goes straight to FeedbackRegulationService by product line id. Save first
 * resolves the logged-in staff through UmsManagerService and hands the full staff detail to the
 * service together with the validated body.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.FeedbackRegulationSaveReq;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FeedbackRegulationService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/feedbackRegulation")
@Tag(name = "反馈调节设置")
public class FeedbackRegulationController {

    @Resource
    private FeedbackRegulationService feedbackRegulationService;

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "获取反馈调节百分比")
    @GetMapping("getPercentage")
    public RestResponse<Double> getPercentage(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
        // productLineId is required; without it, Spring rejects the request before this method
        // runs, and no staff lookup is done for reads.
        return RestResponse.newSuccess(feedbackRegulationService.getPercentage(productLineId));
    }

    @Operation(summary = "保存")
    @PostMapping("save")
    public RestResponse<Boolean> save(@Schema(description = "保存数据") @Validated @RequestBody FeedbackRegulationSaveReq req,
                                      HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        // @Validated on the body runs bean validation before the method body, so an invalid
        // request never reaches the staff lookup or the service.
        return RestResponse.newSuccess(feedbackRegulationService.save(req, detailInfo));
    }


}
