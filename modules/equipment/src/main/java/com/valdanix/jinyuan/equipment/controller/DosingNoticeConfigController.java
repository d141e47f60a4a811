/*
 * Exposes HTTP endpoints under /dosingNoticeConfig that read and save the dosing notice
 * configuration of one mining area and production line, and that send a notice through it. Each
 * handler passes its inputs to the injected DosingNoticeConfigService and wraps the result with
 * RestResponse.newSuccess. The controller keeps no state beyond that service reference, so nothing
 * here requires the calls to come in a particular order.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.DosingNoticeConfigSaveRequest;
import com.valdanix.jinyuan.equipment.dto.response.DosingNoticeConfigDTO;
import com.valdanix.jinyuan.equipment.service.DosingNoticeConfigService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 加药通知配置
 * </p>
 *
 */
@Tag(name = "加药通知配置")
@RestController
@RequestMapping("/dosingNoticeConfig")
public class DosingNoticeConfigController {

    @Resource
    private DosingNoticeConfigService dosingNoticeConfigService;

    @GetMapping("get")
    @Operation(summary = "查询详情")
    public RestResponse<DosingNoticeConfigDTO> get(@Schema(description = "矿区id") @RequestParam("miningAreaId") String miningAreaId,
                                                   @Schema(description = "产线id") @RequestParam("productLineId") String productLineId) {
        return RestResponse.newSuccess(dosingNoticeConfigService.get(miningAreaId, productLineId));
    }


    @PostMapping("save")
    @Operation(summary = "查询详情")
    public RestResponse<Boolean> save(@Validated @RequestBody DosingNoticeConfigSaveRequest req) {
        return RestResponse.newSuccess(dosingNoticeConfigService.save(req));
    }

    @PostMapping("send")
    @Operation(summary = "发送通知")
    public RestResponse<Boolean> send(@Schema(description = "矿区id") @RequestParam("miningAreaId") String miningAreaId,
                                      @Schema(description = "产线id") @RequestParam("productLineId") String productLineId,
                                      @Schema(description = "内容") @RequestParam("content") String content) {
        // checkAndNotice returns no value here, so the endpoint reports true whenever the call
        // finishes without throwing. An exception from the service propagates to the caller
        // instead of being turned into false.
        dosingNoticeConfigService.checkAndNotice(miningAreaId, productLineId, content);
        return RestResponse.newSuccess(true);
    }
}
