/*
 * Exposes an instrument's latest reading by code, and the real-time data of a process unit, by
 * handing the request values to InstrumentDataRealService.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRealDataDTO;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 仪表实时数据 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/instrument_data_real")
public class InstrumentDataRealController {

    @Autowired
    private InstrumentDataRealService instrumentDataRealService;

    @Operation(summary = "根据code获取仪表最新数据rpc")
    @GetMapping("query_real_data_by_code")
    RestResponse<String> queryRealDataByCode(@RequestParam(value = "code") String code,
                                             @RequestParam(value = "factorCode", required = false) String factorCode){
        // factorCode is optional and passed as null when absent; the result string is wrapped with
        // a fixed success message.
        return RestResponse.newSuccess(instrumentDataRealService.queryRealDataByCode(code,factorCode),"查询成功");
    }

    @Operation(summary = "获取仪表实时数据(各仪表默认因子)")
    @GetMapping("get_real_data")
    public RestResponse<List<InstrumentRealDataDTO>> getRealData(@Schema(description = "工艺单元Code") String code, HttpServletRequest request){
        // The tenantId header is read without any check, so a missing header reaches the service
        // as null. code has no @RequestParam, so it binds as an optional query parameter.
        return RestResponse.newSuccess(instrumentDataRealService.getRealData(code,request.getHeader("tenantId")));
    }

}
