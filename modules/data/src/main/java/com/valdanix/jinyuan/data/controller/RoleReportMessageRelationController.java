/*
 * Saves and lists links between roles and report messages by passing request data straight to the
 * relation service and wrapping the result in a RestResponse.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.domain.RoleReportMessageRelation;
import com.valdanix.jinyuan.data.service.RoleReportMessageRelationService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/serv_role_report_message_relation")
@Tag(name = "角色报表配置表")
public class RoleReportMessageRelationController {
    /**
     * Single dependency; both endpoints delegate to it without extra logic.
     */
    @Resource
    RoleReportMessageRelationService roleReportMessageRelationService;

    /**
     * The whole JSON array is handed to saveRoleMessage in one call, and Valid applies bean
     * validation to the body before that call.
     */
    @Operation(summary = "保存")
    @PostMapping("/save")
    public RestResponse<Boolean> save(@Parameter(description = "入参") @RequestBody @Valid List<RoleReportMessageRelation> dto) {
        // The boolean from the service is returned as the data together with the fixed message
        // SUCCESS, whatever that boolean is.
        return RestResponse.newSuccess(roleReportMessageRelationService.saveRoleMessage(dto), "SUCCESS");
    }
    /**
     * Returns every relation the service's unfiltered list() yields, with no paging.
     */
    @Operation(summary = "获取角色列表")
    @GetMapping("/getList")
    public RestResponse<List<RoleReportMessageRelation>> getList() {
        return RestResponse.newSuccess(roleReportMessageRelationService.list());
    }
}
