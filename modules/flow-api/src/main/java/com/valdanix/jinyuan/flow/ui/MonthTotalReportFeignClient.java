/*
 * Declares a Feign client that fetches month total statistics between two dates from the data
 * service, with a fallback bean answering failed calls.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.api.MonthTotalStatisticsApiDetailDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Uses the same service name as the other clients.
 */
@FeignClient(name = "jinyuan-data-webboot", fallback = MonthTotalReportFallCallback.class)
public interface MonthTotalReportFeignClient {

    /**
     * Sends a GET to /stats/query_month_total_list_by_date; both dates are optional string
     * parameters passed through unchanged, so either may be null and the server decides the range.
     */
    @GetMapping("/stats/query_month_total_list_by_date")
    RestResultDTO<List<MonthTotalStatisticsApiDetailDTO>> queryMonthTotalListByDate(
            @RequestParam(value = "startDate", required = false) String startDate,
            @RequestParam(value = "endDate", required = false) String endDate);


}
