/*
 * Provides POST endpoints for correcting stored report data, each passing its request body to
 * DataSupplementService and answering with RestResultDTO rather than the RestResponse used by the
 * other controllers here. The bodies carry no @Valid, so Spring runs no bean validation on them
 * before the service is called.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.dto.request.CumulativeFlowDayReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.DosageDayTotalSaveReq;
import com.valdanix.jinyuan.data.dto.request.StatsProductionSaveReq;
import com.valdanix.jinyuan.data.service.DataSupplementService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/data_supplement")
@Tag(name = "数据补录")
public class DataSupplementController {

    @Resource
    private DataSupplementService dataSupplementService;


    @Operation(summary = "修改累计流量报表")
    @RequestMapping(value = "/cumulative_flow_day_report/update", method = RequestMethod.POST)
    public RestResultDTO<Long> cumulativeFlowDayReportUpdate(@Parameter(description = "入参") @RequestBody CumulativeFlowDayReportSaveReq dto){
        // The Long produced by the service is returned inside the success result; this is the only
        // endpoint here that returns a value.
        return RestResultDTO.newSuccess(dataSupplementService.cumulativeFlowDayReportUpdate(dto));
    }


    @Operation(summary = "修改生产报表(修改进出水ss和出水浊度)")
    @RequestMapping(value = "/serv_stats_production/update", method = RequestMethod.POST)
    public RestResultDTO<Void> statsProductionUpdate(@Parameter(description = "入参") @RequestBody StatsProductionSaveReq dto){
        dataSupplementService.statsProductionUpdate(dto);
        // Success is reported only after statsProductionUpdate returns; an exception from it
        // propagates instead.
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "修改药剂统计分析")
    @RequestMapping(value = "/serv_dosage_day_total/update", method = RequestMethod.POST)
    public RestResultDTO<Void> dosageDayTotalUpdate(@Parameter(description = "入参") @RequestBody DosageDayTotalSaveReq dto){
        dataSupplementService.dosageDayTotalUpdate(dto);
        // As with statsProductionUpdate, a failure in the service propagates rather than being
        // turned into an error result here.
        return RestResultDTO.newSuccess();
    }
}
