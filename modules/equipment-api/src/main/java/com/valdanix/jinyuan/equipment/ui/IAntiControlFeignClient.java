/*
 * Declares the POST call that sends a direct command through the anti-control endpoint of the
 * equipment service and gets back a Boolean wrapped in RestResultDTO.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Bound to the jinyuan-equipment-webboot service; failures route to AntiControlFallCallback.
 */
@FeignClient(name = "jinyuan-equipment-webboot", fallback = AntiControlFallCallback.class)
public interface IAntiControlFeignClient {

    /**
     * The SendDirectDTO is serialised into the HTTP request body, not into query parameters. The
     * path must exactly match the server-side mapping.
     */
    @PostMapping("/anti_control/send_direct")
    RestResultDTO<Boolean> sendDirect(@Validated @RequestBody SendDirectDTO req);
}
