/*
 * Handles dosing warning configuration under /dosing_warn_conf. It saves a single rule or a batch
 * of rules, reads one rule by its dosing abnormal setting id, suggests device codes for a
 * production line, and lists configurations by mining area and production line. Every handler is a
 * one-line delegation to DosingWarnConfService whose result is wrapped with
 * RestResponse.newSuccess, and the controller holds no state of its own.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;
import com.valdanix.jinyuan.equipment.dto.request.DosingWarnConfBatchSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingWarnConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingWarnConfRes;
import com.valdanix.jinyuan.equipment.service.DosingWarnConfService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dosing_warn_conf")
@Tag(name = "加药预警配置")
public class DosingWarnConfController {

    @Resource
    private DosingWarnConfService dosingWarnConfService;

    @Operation(summary = "保存")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated DosingWarnConfSaveReq dosingWarnConfSaveReq) {
        return RestResponse.newSuccess(dosingWarnConfService.save(dosingWarnConfSaveReq));
    }

    @Operation(summary = "查看")
    @GetMapping("detail")
    public RestResponse<DosingWarnConfRes> detail(@Schema(description = "加药异常规则ID") @RequestParam("dosingAbnormalSettingId") Long dosingAbnormalSettingId) {
        return RestResponse.newSuccess(dosingWarnConfService.detail(dosingAbnormalSettingId));
    }

    @Operation(summary = "建议")
    @GetMapping("query_device")
    public RestResponse<List<String>> queryDevice(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                  @Schema(description = "预警类型") @RequestParam("warningType") Integer warningType,
                                                  @Schema(description = "预警编码") @RequestParam(value = "deviceCode", required = false) String deviceCode,
                                                  @Schema(description = "设备预警小类") @RequestParam(value = "equipWarningSubclass", required = false) Integer equipWarningSubclass) {
        return RestResponse.newSuccess(dosingWarnConfService.queryDevice(productLineId, warningType, deviceCode, equipWarningSubclass));
    }

    @Operation(summary = "批量保存")
    @PostMapping("batch_save")
    public RestResponse<Boolean> batchSave(@RequestBody @Validated DosingWarnConfBatchSaveReq req) {
        return RestResponse.newSuccess(dosingWarnConfService.batchSave(req));
    }

    @Operation(summary = "查询加药预警配置")
    @GetMapping("query_dosing_warn_conf")
    public RestResponse<List<DosingWarnConfListRes>> queryDosingWarnConf(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                  @Schema(description = "产线ID") @RequestParam(value = "productLineId", required = false) String productLineId) {
        return RestResponse.newSuccess(dosingWarnConfService.queryDosingWarnConf(miningAreaId, productLineId));
    }
}
