/*
 * Forwards one device command from the request body to the platform remote-control helper and
 * wraps the helper's boolean outcome in a success result.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.dto.request.PlatformDeviceCmdRequest;
import com.valdanix.jinyuan.equipment.manager.PlatformRemoteControlHelper;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 远程控制
 *
 */
@RestController
@RequestMapping("/remote_control")
@Tag(name = "远程控制")
public class RemoteControlController {
    @Resource
    private PlatformRemoteControlHelper controlHelper;
    @Operation(summary = "控制")
    @PostMapping("controller")
    public RestResultDTO<Boolean> control(@RequestBody PlatformDeviceCmdRequest req) {
        // Only deviceId, key and value are read from the request, and they are passed in that
        // order to writeOneValue as a single write.
        return RestResultDTO.newSuccess(controlHelper.writeOneValue(req.getDeviceId(), req.getKey(), req.getValue()));
    }

}
