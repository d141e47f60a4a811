/*
 * Serves dropdown options for custom forms by passing the requested type to IPullDownService and
 * returning its result unchanged.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.service.IPullDownService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 下拉
 *
 */


@RequestMapping("/pull_down")
@RestController
@CrossOrigin
@Tag(name = "下拉列表")
public class PullDownController extends SmartNetworkController {


    @Autowired
    private IPullDownService pullDownService;

    @GetMapping("/get_custom_enum")
    @Operation(summary = "自定义表单下拉选")
    @Parameter(name = "type", description = "1-排水户 2-处理模式 3-化粪池类型")
    RestResultDTO<Map<Integer, String>> getCustomEnum(@RequestParam("type") Integer type) {
        // type is required, and per its description the values 1, 2 and 3 select the option set. A
        // request without type fails before this call and is answered by GlobalExceptionHandler's
        // fallback branch.
        return pullDownService.getCustomEnum(type);
    }

}
