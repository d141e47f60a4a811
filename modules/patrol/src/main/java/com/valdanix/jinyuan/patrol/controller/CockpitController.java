/*
 * Exposes one read-only GET endpoint under /cockpit. It passes a time window and a list of mining
 * area ids to CockpitService and wraps whatever comes back in a success result.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.response.PatrolTotalDTO;
import com.valdanix.jinyuan.patrol.service.CockpitService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cockpit")
@Tag(name = "驾驶舱")
public class CockpitController {

    @Autowired
    private CockpitService cockpitService;

    @Operation(summary = "巡检数量统计")
    @GetMapping("query_patrol_total")
    public RestResultDTO<PatrolTotalDTO> queryPatrolTotal(
            @Schema(description = "开始时间 格式yyyy-MM-dd 00:00:00") @RequestParam("startTime") String startTime,
            @Schema(description = "结束时间 当前时间 格式yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") String endTime,
            @Schema(description = "矿区ID") @RequestParam("miningAreaIds") List<String> miningAreaIds) {
        // Both times are passed on as raw strings, and the formats in the schema descriptions are
        // not checked here. Parsing, and any failure on a badly formatted time, belong to the
        // service, and its exceptions reach GlobalExceptionHandler.
        return RestResultDTO.newSuccess(cockpitService.queryPatrolTotal(startTime, endTime, miningAreaIds));
    }
}
