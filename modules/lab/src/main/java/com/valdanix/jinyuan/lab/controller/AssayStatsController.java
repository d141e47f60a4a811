/*
 * Serves a daily assay report. The businessDay parameter is parsed into a LocalDate and passed to
 * AssayResultService.stats together with a tenant id that comes from the UMS_TENANT_ID property,
 * not from a request header.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.api.RestResponse;
import com.valdanix.jinyuan.lab.service.AssayResultService;
import com.valdanix.jinyuan.lab.util.TimeUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDate;
import java.util.List;

import javax.annotation.Resource;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "化验报表")
@RestController
@RequestMapping("/assay")
public class AssayStatsController {

    /**
     * Resolved once at startup; because no default is given, startup fails if the property is
     * undefined.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    AssayResultService assayResultService;

    @Operation(summary = "查询")
    @GetMapping("stats")
    public RestResponse<List<AssayStatsDto>> stats(@Valid @NotNull @RequestParam(name = "businessDay") String businessDay) {
        // A businessDay that doesn't match TimeUtils.DATE_FORMATTER throws DateTimeParseException,
        // which reaches the generic branch of GlobalExceptionHandler.
        return RestResponse.newSuccess(assayResultService.stats(tenantId, LocalDate.parse(businessDay, TimeUtils.DATE_FORMATTER)));
    }
}
