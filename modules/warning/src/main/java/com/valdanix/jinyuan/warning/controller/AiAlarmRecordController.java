/*
 * Serves AI alarm records over HTTP: a page of records limited by the caller's tenant, a batch
 * review action, and the list of AI scene types with their display names. The page and review
 * handlers check their input with bean validation, which runs because the class is @Validated and
 * the parameters are @Valid. They then hand the input to AiAlarmRecordService and wrap the result
 * in RestResultDTO. The scene-type lookup uses the RestResponse wrapper instead, so clients see
 * two response shapes from this one controller.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.warning.dto.SimpleUserDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordCheckDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * ai告警记录 对外接口
 */
@Tag(name = "AI记录审核")
@Validated
@CrossOrigin
@RestController
@RequestMapping(value = "ai_alarm_record")
public class AiAlarmRecordController {
    @Resource
    AiAlarmRecordService aiAlarmRecordService;

    @Operation(summary = "分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<AiAlarmRecordDTO>> page(SimpleUserDTO user, @Valid ZdRyAlarmQueryDTO queryDTO, Pageable pageable) {
        // The tenant id is taken from the bound SimpleUserDTO and passed first, so the service can
        // limit the page to that tenant.
        DataStoreDTO<AiAlarmRecordDTO> data = aiAlarmRecordService.page(user.getTenantId(), pageable, queryDTO);
        return RestResultDTO.newSuccess(data);
    }

    @Operation(summary = "审核（批量）")
    @PostMapping("check")
    public RestResultDTO<String> check(@Valid @RequestBody AiAlarmRecordCheckDTO req) {
        // The fixed message is returned only when check returns normally; no exception is caught
        // here, so a failed review never reaches this line.
        aiAlarmRecordService.check(req);
        return RestResultDTO.newSuccess("审核成功");
    }

    @Operation(summary = "AI场景类型枚举")
    @GetMapping(value = "scene_types")
    public RestResponse<Map<SceneTypeEnum, String>> sceneTypes() {
        // Maps each enum constant to its getName(), giving one entry per constant.
        // Collectors.toMap gives no ordering guarantee, so clients should not rely on declaration
        // order. A constant whose getName() returned null would make toMap throw a
        // NullPointerException.
        Map<SceneTypeEnum, String> data = Arrays.stream(SceneTypeEnum.values()).collect(Collectors.toMap(Function.identity(), SceneTypeEnum::getName));
        return RestResponse.newSuccess(data);
    }

}
