/*
 * Accepts a device command request and passes it to AntiControlService, filling in a default
 * business type first.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.service.AntiControlService;

import io.swagger.v3.oas.annotations.Operation;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/anti_control")
public class AntiControlController {
    private static final Logger log = LoggerFactory.getLogger(AntiControlController.class);
    @Resource
    private AntiControlService antiControlService;

    @PostMapping("send_direct")
    @Operation(summary = "设备发送指令")
    public RestResponse<Boolean> sendDirect(@Validated @RequestBody SendDirectDTO req) {
        // A request without a business type is treated as a dosing command and is given
        // DirectSceneEnum.DOSING's type before sendDirect runs.
        if (Objects.isNull(req.getBusinessType())) {
            req.setBusinessType(DirectSceneEnum.DOSING.getType());
        }
        return RestResponse.newSuccess(antiControlService.sendDirect(req));
    }

}
