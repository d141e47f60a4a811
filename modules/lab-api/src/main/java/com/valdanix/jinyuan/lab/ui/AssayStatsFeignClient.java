/*
 * Declares a client for the jinyuan-lab-webboot service that requests assay statistics for one
 * business day. Failed calls fall back to AssayStatsFallCallback.
 */
package com.valdanix.jinyuan.lab.ui;

import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.api.RestResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-lab-webboot", fallback = AssayStatsFallCallback.class)
public interface AssayStatsFeignClient {

    /**
     * The day is sent, unparsed, as the businessDay query parameter.
     */
    @GetMapping("/assay/stats")
    RestResponse<List<AssayStatsDto>> assayStats(@RequestParam(name = "businessDay") String businessDay);
}
