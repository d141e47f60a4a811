/*
 * Provides batch save, list and delete endpoints for the SS relation settings, each delegating to
 * SsRelationSettingService and wrapping its result in a success RestResponse. Only the batch save
 * looks up the logged-in user, which it passes to the service along with the validated body.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.SsRelationSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SsRelationSettingDetailRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.SsRelationSettingService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 进水SS、SS吨水药耗关系配置
 */

@RestController
@RequestMapping("/ss_relation_setting")
@Tag(name = "进水SS、SS吨水药耗关系配置")
public class SsRelationSettingController {

    @Resource
    private SsRelationSettingService ssRelationSettingService;
    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "批量保存")
    @PostMapping("batch_save")
    public RestResponse<Boolean> batchSave(@RequestBody @Validated SsRelationSettingSaveReq req,
                                           HttpServletRequest request){
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(ssRelationSettingService.batchSave(req, userInfo));
    }

    /**
     * productLineId is required; the list returned covers that single production line.
     */
    @Operation(summary = "列表")
    @GetMapping("query_list")
    public RestResponse<List<SsRelationSettingDetailRes>> queryList(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId){
        return RestResponse.newSuccess(ssRelationSettingService.queryList(productLineId));
    }

    /**
     * Unlike batch save, deletion passes no login info and applies no validation; duplicate IDs in
     * the body collapse in the Set.
     */
    @Operation(summary = "删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@RequestBody Set<Long> ids){
        return RestResponse.newSuccess(ssRelationSettingService.deleteByIds(ids));
    }
}
