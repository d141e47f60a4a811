/*
 * Exposes HTTP endpoints for sampling-value settings: create, update, delete, a paged list and
 * three lookups by production line and instrument code. The write endpoints resolve the logged-in
 * staff member from the request through UmsManagerService and pass it, with the body, to
 * SamplingValueSettingService. Each result is wrapped in a success RestResponse. The paged list
 * also narrows results to the mining areas that FacilityService links to the current user, so any
 * area IDs handed to the service come from that user's list. The lookup endpoints take no user
 * context and pass their parameters straight through.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetting;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingPageReq;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueRes;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueSettingPageRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.SamplingValueSettingService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 采样值配置 前端控制器
 */
@RestController
@RequestMapping("/sampling_value_setting")
@Tag(name = "采样值配置")
public class SamplingValueSettingController {

    /**
     * Resolves the calling staff member from the request; save, update, delete and the page filter
     * all rely on it.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private SamplingValueSettingService samplingValueSettingService;
    /**
     * Supplies the mining-area IDs linked to a user; only the page endpoint uses it.
     */
    @Resource
    private FacilityService facilityService;

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@Schema(description = "保存数据") @Validated @RequestBody SamplingValueSettingSaveReq req,
                                      HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        // The service's Boolean is returned as data inside a success wrapper, so a false result
        // still arrives as a success response.
        return RestResponse.newSuccess(samplingValueSettingService.save(req, detailInfo));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@Schema(description = "保存数据") @Validated @RequestBody SamplingValueSettingSaveReq req,
                                        HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(samplingValueSettingService.update(req, detailInfo));
    }

    /**
     * IDs arrive as a JSON array in the body; because they are bound to a Set, duplicate IDs
     * collapse before the service sees them.
     */
    @Operation(summary = "删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Schema(description = "删除ID") @Validated @RequestBody Set<Long> ids,
                                             HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(samplingValueSettingService.deleteByIds(ids, detailInfo));
    }

    /**
     * Builds the area filter from the caller's linked mining areas and then delegates paging to
     * the service.
     */
    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<SamplingValueSettingPageRes>> page(Pageable pageable, @Validated @ParameterObject SamplingValueSettingPageReq req, HttpServletRequest request) {
        // A user with no linked mining areas gets a success response with no data, and the service
        // is never queried.
        if (CollUtil.isEmpty(facilityService.getMiningAreaIdsByUserId(umsManagerService.getLoginInfo(request).getId()))) {
            return RestResponse.newSuccess();
        }
        Set<String> miningAreaIdList = new HashSet<>();
        // isNotBlank treats null, empty and whitespace-only IDs alike, so all of them fall through
        // to the all-areas branch.
        if (StringUtils.isNotBlank(req.getMiningAreaId())){
            // A requested area outside the user's list yields the same empty response rather than
            // an error. Example: with linked areas {A, B}, requesting C returns nothing,
            // requesting A filters to {A}, and omitting it filters to {A, B}.
            if (!facilityService.getMiningAreaIdsByUserId(umsManagerService.getLoginInfo(request).getId()).contains(req.getMiningAreaId())) {
                return RestResponse.newSuccess();
            }
            miningAreaIdList.add(req.getMiningAreaId());
        }else {
            miningAreaIdList.addAll(facilityService.getMiningAreaIdsByUserId(umsManagerService.getLoginInfo(request).getId()));
        }
        // The computed set replaces whatever miningAreaIds the client sent, so the filter always
        // comes from the user's own areas.
        req.setMiningAreaIds(miningAreaIdList);
        return RestResponse.newSuccess(samplingValueSettingService.pageList(pageable, req));
    }

    /**
     * productLineId is optional; when it is absent, null is passed on and the service decides what
     * that means.
     */
    @Operation(summary = "查询各产线当前在生效中的采样值")
    @GetMapping("query_sampling_value_product_line")
    public RestResponse<List<SamplingValueRes>> querySamplingValueByProductLine(@Schema(description = "产线ID") @RequestParam(value = "productLineId", required = false) String productLineId) {
        return RestResponse.newSuccess(samplingValueSettingService.querySamplingValueByProductLine(productLineId));
    }
    /**
     * Both parameters are required, so Spring rejects a request missing either one before the
     * method runs. The stored domain entity is returned rather than a DTO.
     */
    @Operation(summary = "根据产线和仪表编码查询配置采样值")
    @GetMapping("query_sampling_value")
    public RestResponse<SamplingValueSetting> querySamplingValue(@Schema(description = "产线ID") @RequestParam("productLineId")  String productLineId,
                                                                 @Schema(description = "仪表编码") @RequestParam("instrumentCode") String instrumentCode) {
        return RestResponse.newSuccess(samplingValueSettingService.querySamplingValue(productLineId,instrumentCode));
    }

    /**
     * Unlike querySamplingValue, this returns the API DTO and, per its summary, only a setting
     * that is enabled and currently in effect.
     */
    @Operation(summary = "根据产线和仪表编码查询当前开启且生效的采样值")
    @GetMapping("query_valid_sampling_value_set")
    public RestResponse<SamplingValueSettingDTO> queryValidSamplingValueSet(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                                            @Schema(description = "仪表编码") @RequestParam("instrumentCode") String instrumentCode) {
        return RestResponse.newSuccess(samplingValueSettingService.queryValidSamplingValueSet(productLineId,instrumentCode));
    }

}
