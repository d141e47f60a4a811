/*
 * Looks up the daily attendance statistic row whose dataDate equals the given string and returns
 * it as a DTO. MyBatis-Plus getOne expects at most one match. When no row exists, the success
 * envelope carries null data rather than an error.
 */
package com.valdanix.jinyuan.oa.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceStatisticDay;
import com.valdanix.jinyuan.oa.service.WorkAttendanceStatisticDayService;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/workAttendanceStatisticDay")
public class WorkAttendanceStatisticDayController {

    @Resource
    private WorkAttendanceStatisticDayService workAttendanceStatisticDayService;

    /**
     * 根据日期获取数据
     */
    @GetMapping("/get")
    @Operation(summary = "根据日期获取数据")
    public RestResultDTO<WorkAttendanceStatisticDayDTO> get(@RequestParam String dataDate){
        // Stays null when no row matches the date, so callers must treat a successful response
        // with empty data as no record.
        WorkAttendanceStatisticDayDTO dto = null;
        WorkAttendanceStatisticDay day = workAttendanceStatisticDayService.getOne(new LambdaQueryWrapper<WorkAttendanceStatisticDay>().eq(WorkAttendanceStatisticDay::getDataDate, dataDate));
        if(day != null){
            dto = new WorkAttendanceStatisticDayDTO();
            // Only properties with matching names and types are copied from the entity onto the
            // DTO.
            BeanUtils.copyProperties(day, dto);
        }

        return RestResultDTO.newSuccess(dto);
    }
}
