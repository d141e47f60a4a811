/*
 * Exposes create, update, delete, batch delete, detail, name-filtered list and paged query for AI
 * business scenes over HTTP. Each handler forwards its bound input to AiBusinessSceneService and
 * wraps whatever the service returns in a RestResultDTO success result. The controller keeps no
 * state beyond the injected service. Any exception the service throws is not caught here, so it
 * leaves the handler rather than becoming a fail result.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.ai.dto.AiBusinessSceneDTO;
import com.valdanix.jinyuan.ai.request.AiBusinessSceneCreateRequest;
import com.valdanix.jinyuan.ai.request.AiBusinessSceneUpdateRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiBusinessSceneService;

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
@RequestMapping("/ai_business_scene")
@Tag(name = "ai业务场景")
public class AiBusinessSceneController {

    /**
     * Injected by the container; every handler below is a thin pass-through to this one service.
     */
    @Resource
    private AiBusinessSceneService aiBusinessSceneService;

    @PostMapping("/create")
    @Operation(summary = "创建")
    public RestResultDTO<Boolean> create(@RequestBody @Valid AiBusinessSceneCreateRequest req) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.create(req));
    }

    /**
     * Validated the same way as create, so an invalid body never reaches update.
     */
    @PostMapping("/update")
    @Operation(summary = "更新")
    public RestResultDTO<Boolean> update(@RequestBody @Valid AiBusinessSceneUpdateRequest req) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.update(req));
    }

    /**
     * id is a required request parameter, so a call without it is rejected before delete runs.
     */
    @PostMapping("/delete")
    @Operation(summary = "删除")
    public RestResultDTO<Boolean> delete(@RequestParam("id") Long id) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.delete(id));
    }

    /**
     * Validated like create; the whole id list goes to the service in one call.
     */
    @PostMapping("/batch_delete")
    @Operation(summary = "批量删除")
    public RestResultDTO<Boolean> batchDelete(@RequestBody @Valid BatchDeleteRequest req) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.batchDelete(req));
    }

    /**
     * id carries no annotation, so Spring binds it as an optional request parameter and passes
     * null when it is absent, unlike delete, which requires it.
     */
    @GetMapping("/detail")
    @Operation(summary = "详情")
    public RestResultDTO<AiBusinessSceneDTO> detail(Long id) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.detail(id));
    }

    /**
     * name is optional and reaches listByName as null when omitted; the service decides what a
     * null filter matches.
     */
    @GetMapping("/list")
    @Operation(summary = "列表查询")
    public RestResultDTO<List<AiBusinessSceneDTO>> list(@RequestParam(required = false) String name) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.listByName(name));
    }

    @GetMapping("/page")
    @Operation(summary = "分页查询")
    public RestResultDTO<DataStoreDTO<AiBusinessSceneDTO>> page(@ParameterObject @PageableDefault Pageable pageable,
                                                                @RequestParam(required = false) String name) {
        return RestResultDTO.newSuccess(aiBusinessSceneService.page(pageable, name));
    }

}
