/*
 * Provides one endpoint that triggers LabDataService.pullLabData for the date range given by the
 * required startDate and endDate query parameters.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.jinyuan.lab.service.LabDataService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDate;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Title: DataDealController
 * @Description: 数据处理
 */
@RestController
@RequestMapping("/dataDeal")
@Validated
@Tag(name = "数据处理")
public class DataDealController extends UserInfoController{

    @Resource
    private LabDataService labDataService;

    @Operation(summary = "拉取实验室数据")
    @GetMapping("pull_lab_data")
    public RestResponse pullLabData(@RequestParam("startDate") LocalDate startDate, @RequestParam("endDate") LocalDate endDate) {
        // The response is built only after pullLabData returns and carries no data; an exception
        // from the pull goes to GlobalExceptionHandler instead.
        labDataService.pullLabData(startDate, endDate);
        return RestResponse.newSuccess();
    }

}
