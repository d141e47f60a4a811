/*
 * Provides the alarm-rate statistic for a single process unit over a date range by forwarding the
 * parameters to StationTotalService and wrapping the integer it returns.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.service.StationTotalService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @program: jinyuan
 * @description: 站点报表统计 控制层
 **/
@RestController
@RequestMapping("/station_total")
@Tag(name = "站点报表统计")
public class StationTotalController {
    /**
     * Only collaborator; this controller adds no logic of its own.
     */
    @Resource
    private StationTotalService stationTotalService;

    /**
     * The rate comes back as an Integer, so any scaling or rounding is decided by the service; the
     * date strings are forwarded unparsed, and all three parameters are required.
     */
    @Operation(summary = "报警分析-报警率")
    @GetMapping(value = "query_warn_rate")
    public RestResponse<Integer> queryWarnRate(@Schema(description = "工艺单元ID") @RequestParam("processUnitId") String processUnitId,
                                               @Schema(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                               @Schema(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(stationTotalService.queryWarnRate(processUnitId, startDate, endDate));
    }

}
