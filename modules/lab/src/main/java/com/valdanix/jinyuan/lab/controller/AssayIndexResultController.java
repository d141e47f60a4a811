/*
 * Returns assay results of a named index type between two times. The start and end strings are
 * parsed with `TimeUtils.DATE_TIME_FORMATTER` into `LocalDateTime` values and passed, with the
 * type name, to `AssayIndexResultService`. No user header or login check is made.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.api.RestResponse;
import com.valdanix.jinyuan.lab.service.AssayIndexResultService;
import com.valdanix.jinyuan.lab.util.TimeUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 化验指标结果 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/assayIndexResult")
@Tag(name = "化验指标结果")
public class AssayIndexResultController {

    /**
     * Service that performs the time-range query.
     */
    @Resource
    private AssayIndexResultService assayIndexResultService;

    @Operation(summary = "查询一段时间内矿区产线进出水检测值")
    @GetMapping("queryAssayDataList")
    public RestResponse<List<LabAssayDataDTO>> queryAssayDataList(
            @Valid
            @Schema(description = "开始时间")
            @NotNull
            @RequestParam(name = "startTime") String startTime,
            @Schema(description = "结束时间") @NotNull @RequestParam(name = "endTime") String endTime,
            @Schema(description = "指标类型名称") @NotNull @RequestParam(name = "assayIndexTypeName") String assayIndexTypeName
    ) {
        // Each time string must match `TimeUtils.DATE_TIME_FORMATTER` exactly. A mismatch makes
        // `LocalDateTime.parse` throw `DateTimeParseException` before the service runs. A missing
        // parameter is already rejected, because each `@RequestParam` is required by default.
        return RestResponse.newSuccess(assayIndexResultService.queryAssayDataList(
                LocalDateTime.parse(startTime, TimeUtils.DATE_TIME_FORMATTER),
                LocalDateTime.parse(endTime, TimeUtils.DATE_TIME_FORMATTER),
                assayIndexTypeName
        ));
    }
}
