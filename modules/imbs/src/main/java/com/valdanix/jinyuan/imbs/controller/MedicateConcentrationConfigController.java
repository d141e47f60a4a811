/*
 * Handles HTTP requests under /medicate_concentration_config for reading and changing dosing
 * concentration settings. Each handler passes its input to the service and wraps the result in
 * RestResponse. listConfig takes a SimpleUserDto filled from request headers by the resolver in
 * WebConfig, plus query parameters bound into a validated request object.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.jinyuan.imbs.dto.ConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.dto.SimpleUserDto;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigService;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigReq;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigUpdateReq;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 加药浓度配置 前端控制器
 * </p>
 *
 */
@Tag(name = "加药浓度配置")
@RestController
@RequestMapping("/medicate_concentration_config")
@RequiredArgsConstructor
public class MedicateConcentrationConfigController {

    private final MedicateConcentrationConfigService medicateConcentrationConfigService;

    /**
     * 获取加药浓度列表信息
     *
     * @param user user
     * @param req  req
     * @return RestResponse<List < ConcentrationConfigDTO>>
     */
    @Operation(summary = "获取所有产线药浓配置列表")
    @GetMapping(value = "list-config")
    public RestResponse<List<ConcentrationConfigDTO>> listConfig(SimpleUserDto user, @Valid MedicateConcentrationConfigReq req) {

        // req has no @RequestBody, so it is bound from query parameters. @Valid rejects invalid
        // input before the service runs. user's fields are null when their headers are absent.
        List<ConcentrationConfigDTO> data = medicateConcentrationConfigService.listConfig(user, req);

        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "更新某矿区加药浓度")
    @PostMapping("update")
    public RestResponse<Void> updateConcentration(@Valid @RequestBody MedicateConcentrationConfigUpdateReq req) {
        // The JSON body is validated first. This handler has no failure path of its own, so only a
        // validation error or an exception from the service changes the empty success response.
        medicateConcentrationConfigService.saveOrUpdateConcentration(req);
        return RestResponse.newSuccess();
    }


    @Operation(summary = "获取加药浓度RPC")
    @GetMapping("get_list")
    public RestResponse<Map<String, Map<String, Double>>> getAllConcentration() {
        // Takes no user or parameters, unlike listConfig, and passes the service's nested map
        // through unchanged.
        return RestResponse.newSuccess(medicateConcentrationConfigService.getAllConcentration());
    }

}
