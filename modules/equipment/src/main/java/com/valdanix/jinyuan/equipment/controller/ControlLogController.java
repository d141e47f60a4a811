/*
 * Exposes a paged query over control logs. Paging and filter fields are bound from query
 * parameters, and the work is delegated to ControlLogService.pageList.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogPageReq;
import com.valdanix.jinyuan.equipment.dto.response.ControlLogPageRes;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/controlLog")
@Tag(name = "控制日志")
public class ControlLogController {

    @Resource
    private ControlLogService controlLogService;

    @GetMapping(value = "page")
    @Operation(summary = "查询控制日志分页")
    public RestResponse<DataStoreDTO<ControlLogPageRes>> page(Pageable pageable, @Validated ControlLogPageReq req, HttpServletRequest request) {
        return RestResponse.newSuccess(controlLogService.pageList(pageable,req));
    }
}
