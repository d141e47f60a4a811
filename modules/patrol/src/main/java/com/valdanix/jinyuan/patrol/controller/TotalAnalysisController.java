/*
 * Serves one statistics endpoint, /total_analysis/query_task_total, which passes a time range and
 * a mine id to TotalAnalysisService and wraps the resulting TaskTotalDTO. All three parameters are
 * required strings, and the service receives them without parsing.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskTotalDTO;
import com.valdanix.jinyuan.patrol.service.TotalAnalysisService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统计分析专题
 */
@RestController
@RequestMapping("/total_analysis")
@Tag(name = "统计分析专题")
public class TotalAnalysisController {

    @Autowired
    private TotalAnalysisService totalAnalysisService;


    /**
     * Spring rejects the call if any of startTime, endTime or mineId is absent. The schema text
     * gives the expected format yyyy-MM-dd HH:mm:ss, but nothing here parses or checks it.
     */
    @Operation(summary = "任务统计")
    @GetMapping("query_task_total")
    public RestResultDTO<TaskTotalDTO> queryTaskTotal(@Schema(description = "开始时间 格式yyyy-MM-dd HH:mm:ss")
                                                            @RequestParam("startTime") String startTime,
                                                      @Schema(description = "结束时间 格式yyyy-MM-dd HH:mm:ss")
                                                      @RequestParam("endTime") String endTime,
                                                      @Schema(description = "矿区id")
                                                            @RequestParam("mineId") String mineId){
        // The arguments keep the order startTime, endTime, mineId, and no tenant header is read.
        return RestResultDTO.newSuccess(totalAnalysisService.queryTaskTotal(startTime, endTime, mineId));
    }

}
