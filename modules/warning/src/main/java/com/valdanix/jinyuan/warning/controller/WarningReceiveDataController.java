/*
 * Accepts incoming alarm records over HTTP: the JSON body binds to WarningReceiveRecordReq, is
 * checked with bean validation, goes to WarningReceiveDataService, and the Boolean it returns is
 * wrapped in a success RestResponse.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.warning.service.WarningReceiveDataService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/warning_receive_data")
@Tag(name = "报警推送")
public class WarningReceiveDataController {

    @Resource
    private WarningReceiveDataService warningReceiveDataService;

    @Operation(summary = "数据接收")
    @PostMapping("receive_data")
    public RestResponse<Boolean> receiveData(@RequestBody @Valid WarningReceiveRecordReq req) {
        // @Valid rejects a body that breaks its constraints before the service sees it; no login
        // or tenant lookup happens here.
        return RestResponse.newSuccess(warningReceiveDataService.receiveData(req));
    }

}
