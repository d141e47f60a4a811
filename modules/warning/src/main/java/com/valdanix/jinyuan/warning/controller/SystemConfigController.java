/*
 * Reads and saves the per-scene switches for AI alarm review, a map from each SceneTypeEnum to a
 * Boolean, by delegating both directions to SystemConfigService.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.service.SystemConfigService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警管理之系统配置
 */
@Tag(name = "系统配置")
@RestController
@RequestMapping(value = "/systemConfig")
public class SystemConfigController {

    @Resource
    SystemConfigService systemConfigService;

    @Operation(summary = "获取AI审核配置")
    @GetMapping(value = "ai_alarm_record_config")
    public RestResponse<Map<SceneTypeEnum, Boolean>> aiAlarmRecordConfig() {
        // Returns the map exactly as the service builds it; this handler adds no defaults for
        // missing scenes.
        return RestResponse.newSuccess(systemConfigService.aiAlarmRecordConfig());
    }

    @Operation(summary = "跟新AI审核配置")
    @PostMapping(value = "save_ai_alarm_record_config")
    public RestResponse<Map<SceneTypeEnum, Boolean>> saveAiAlarmRecordConfig(@RequestBody Map<SceneTypeEnum, Boolean> config) {
        // The JSON object's keys are turned into SceneTypeEnum constants during deserialization,
        // so a key that names no constant fails the request before this line runs.
        systemConfigService.saveAiAlarmRecordConfig(config);
        // Although the method declares a Map payload, it returns newSuccess() with no data. A
        // client that needs the stored values must call ai_alarm_record_config again.
        return RestResponse.newSuccess();
    }

}
