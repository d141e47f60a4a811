/*
 * Exposes save, update, delete and list for assay index types. Each handler passes its input
 * unchanged to `AssayIndexTypeService` and wraps the service result in a success `RestResponse`.
 * The class extends `UserInfoController` but, unlike `AssayIndexController`, reads no user header
 * and makes no login check before delegating.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.jinyuan.lab.dto.request.AssayIndexTypeSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexTypeListRes;
import com.valdanix.jinyuan.lab.service.AssayIndexTypeService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/assay_type")
@Validated
@Tag(name = "化验指标类型管理")
public class AssayIndexTypeController extends UserInfoController {

    private static final Logger log = LoggerFactory.getLogger(AssayIndexTypeController.class);

    @Resource
    private AssayIndexTypeService assayIndexTypeService;

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody AssayIndexTypeSaveReq req) {
        // Save and update share `AssayIndexTypeSaveReq`. Which of the two operations runs is
        // chosen by the endpoint, not by the body.
        return RestResponse.newSuccess(assayIndexTypeService.save(req));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody AssayIndexTypeSaveReq req) {
        return RestResponse.newSuccess(assayIndexTypeService.update(req));
    }


    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {
        // The JSON array of ids, for example [1, 2], becomes a `Set`, so a repeated id is sent to
        // `deleteByIds` only once.
        return RestResponse.newSuccess(assayIndexTypeService.deleteByIds(ids));
    }


    @Operation(summary = "列表查询")
    @GetMapping("list")
    public RestResponse<List<AssayIndexTypeListRes>> queryList() {
        // The full list is returned in one response, with no paging or filter parameters.
        return RestResponse.newSuccess(assayIndexTypeService.queryList());
    }

}
