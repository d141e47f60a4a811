/*
 * Declares a Feign client for the data service that starts a report calculation over HTTP.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-data-webboot", fallback = DealDataFallCallback.class)
public interface DealDataFeignClient {

    /**
     * Sends a GET to /deal_data/calUserTotalAnalysis with startTime as a query parameter, and
     * returns the response as a raw RestResultDTO.
     */
    @GetMapping("/deal_data/calUserTotalAnalysis")
    RestResultDTO calMonthTotalReport(@RequestParam("startTime") String startTime);

}
