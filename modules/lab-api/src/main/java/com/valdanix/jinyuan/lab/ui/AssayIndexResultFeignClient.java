/*
 * Declares an HTTP client for the jinyuan-lab-webboot service that fetches assay data for a time
 * range and index type. Spring Cloud OpenFeign routes failed calls to
 * AssayIndexResultFallCallback.
 */
package com.valdanix.jinyuan.lab.ui;

import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.api.RestResponse;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-lab-webboot", fallback = AssayIndexResultFallCallback.class)
public interface AssayIndexResultFeignClient {

    /**
     * Each argument goes out as a named query parameter, for example
     * ?startTime=...&endTime=...&assayIndexTypeName=..., with the time strings passed through
     * unparsed.
     */
    @GetMapping("/assayIndexResult/queryAssayDataList")
    RestResponse<List<LabAssayDataDTO>> queryAssayDataList(
            @Valid @NotNull @RequestParam(name = "startTime") String startTime,
            @NotNull @RequestParam(name = "endTime")String endTime,
            @NotNull @RequestParam(name = "assayIndexTypeName") String assayIndexTypeName);
}
