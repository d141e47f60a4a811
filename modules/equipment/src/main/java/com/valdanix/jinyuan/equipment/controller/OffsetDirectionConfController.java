/*
 * Lets callers save and read offset settings keyed by production line ID and dosage pump code. A
 * POST stores a setting from a JSON body, a GET lists settings filtered by either key or neither,
 * and an internal GET returns the single setting for both keys. Every handler delegates to
 * OffsetDirectionConfService and wraps its result in RestResponse.newSuccess. No handler here
 * reads login information.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;
import com.valdanix.jinyuan.equipment.dto.request.OffsetDirectSaveReq;
import com.valdanix.jinyuan.equipment.service.OffsetDirectionConfService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 偏移量设置
 */
@Slf4j
@RestController
@RequestMapping(value = "/offsetDirectionConf")
@Tag(name = "偏移量设置")
public class OffsetDirectionConfController {

    /**
     * Does all reading and writing of offset settings for these endpoints.
     */
    @Resource
    private OffsetDirectionConfService offsetDirectionConfService;

    /**
     * 偏移量设置
     *
     * @param req
     * @return
     */
    @Operation(summary = "偏移量设置")
    @PostMapping("offset_direction_conf")
    public RestResponse<Boolean> offsetDirectionConf(@RequestBody OffsetDirectSaveReq req) {
        // The body has no @Validated, so no bean validation runs here. Any checks on the request's
        // fields are left to the service.
        return RestResponse.newSuccess(offsetDirectionConfService.offsetDirectionConf(req));
    }

    /**
     * 查询偏移量设置
     *
     * @param productLineId
     * @param dosagePumpCode
     * @return
     */
    @Operation(summary = "查询偏移量设置")
    @GetMapping("offset_direction_conf_list")
    public RestResponse<List<OffsetDirectRes>> offsetDirectionConfList(@Schema(description = "产线ID") @RequestParam(value = "productLineId",required = false) String productLineId,
                                                                       @Schema(description = "加药泵编码") @RequestParam(value = "dosagePumpCode",required = false) String dosagePumpCode) {

        // Both filters are optional and arrive as null when omitted, so the service receives any
        // combination of null and non-null keys.
        return RestResponse.newSuccess(offsetDirectionConfService.offsetDirectionConfList(productLineId,dosagePumpCode));
    }

    /**
     * 内部-查询偏移量设置
     *
     * @param productLineId
     * @param dosagePumpCode
     * @return
     */
    @Operation(summary = "内部-查询偏移量设置")
    @GetMapping("query_offset_direction_conf")
    public RestResponse<OffsetDirectRes> queryOffsetDirectionConf(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                                  @Schema(description = "加药泵编码") @RequestParam("dosagePumpCode") String dosagePumpCode) {

        // Both keys are required request parameters, and Spring rejects a request missing either
        // one before the service is called. The result is a single setting rather than a list, and
        // the arguments keep the order production line ID, then pump code.
        return RestResponse.newSuccess(offsetDirectionConfService.queryOffsetDirectionConf(productLineId,dosagePumpCode));
    }

}
