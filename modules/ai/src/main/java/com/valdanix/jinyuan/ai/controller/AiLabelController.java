/*
 * Provides HTTP endpoints for AI labels: create, update, delete, batch delete, detail, list and
 * page. Each endpoint passes its input to AiLabelService and returns the result inside a
 * RestResultDTO success wrapper. Listing can be narrowed by label name and by a business scene id,
 * while paging filters by name only. The controller holds no state of its own, and service
 * exceptions propagate out of the handlers.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.dto.AiLabelDTO;
import com.valdanix.jinyuan.ai.request.AiLabelCreateRequest;
import com.valdanix.jinyuan.ai.request.AiLabelUpdateRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiLabelService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ai_label")
@Tag(name = "ai标签信息")
public class AiLabelController {

    /**
     * Every handler delegates here; the controller keeps nothing else.
     */
    @Resource
    private AiLabelService aiLabelService;

    @PostMapping("/create")
    @Operation(summary = "创建")
    public RestResultDTO<Boolean> create(@RequestBody @Valid AiLabelCreateRequest req) {
        return RestResultDTO.newSuccess(aiLabelService.create(req));
    }

    /**
     * Same validation as create, applied to the update body.
     */
    @PostMapping("/update")
    @Operation(summary = "更新")
    public RestResultDTO<Boolean> update(@RequestBody @Valid AiLabelUpdateRequest req) {
        return RestResultDTO.newSuccess(aiLabelService.update(req));
    }

    /**
     * The explicit name id makes this a required parameter; omitting it rejects the call before
     * delete runs.
     */
    @PostMapping("/delete")
    @Operation(summary = "删除")
    public RestResultDTO<Boolean> delete(@RequestParam("id") Long id) {
        return RestResultDTO.newSuccess(aiLabelService.delete(id));
    }

    /**
     * Validated body; the service handles all listed ids in one call.
     */
    @PostMapping("/batch_delete")
    @Operation(summary = "批量删除")
    public RestResultDTO<Boolean> batchDelete(@RequestBody @Valid BatchDeleteRequest req) {
        return RestResultDTO.newSuccess(aiLabelService.batchDelete(req));
    }

    /**
     * Unannotated, so id is an optional request parameter and arrives as null when absent, whereas
     * delete demands it.
     */
    @GetMapping("/detail")
    @Operation(summary = "详情")
    public RestResultDTO<AiLabelDTO> detail(Long id) {
        return RestResultDTO.newSuccess(aiLabelService.detail(id));
    }

    /**
     * Both filters are optional and passed through as null when omitted, so a bare /list call
     * becomes list(null, null).
     */
    @GetMapping("/list")
    @Operation(summary = "列表查询")
    public RestResultDTO<List<AiLabelDTO>> list(@RequestParam(required = false) String name,
                                                @RequestParam(required = false) Long businessSceneId) {
        return RestResultDTO.newSuccess(aiLabelService.list(name, businessSceneId));
    }

    /**
     * Defaults to page 0 and size 10 when no paging parameters are sent. Unlike list, no scene id
     * can narrow the page.
     */
    @GetMapping("/page")
    @Operation(summary = "分页查询")
    public RestResultDTO<DataStoreDTO<AiLabelDTO>> page(@ParameterObject @PageableDefault Pageable pageable,
                                                        @RequestParam(required = false) String name) {
        return RestResultDTO.newSuccess(aiLabelService.page(pageable, name));
    }
}
