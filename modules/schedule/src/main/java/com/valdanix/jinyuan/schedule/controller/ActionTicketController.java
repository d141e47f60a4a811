/*
 * Exposes two sample REST endpoints for the anti-double-submit guard: one to obtain a ticket and
 * one marked with ActionTicketVerify that logs when its body runs. A Redisson client is injected
 * next to a lock key prefix and two lock time settings held as static fields.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation.ActionTicketVerify;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "防二次提交示例接口")
@Slf4j
@Validated
@CrossOrigin
@RestController
@RequestMapping("cloud/sample/api/v101/actionTicket")
public class ActionTicketController {

    public static final String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

    /**
     * Static and not final, so the value is shared by every instance and stays null until
     * assigned.
     */
    public static Long LOCK_TIME_WAIT;

    public static Long LOCK_TIME_LEASE;

    @Autowired
    private RedissonClient redissonClient;

    /**
     * With no HTTP method given, this mapping accepts requests of any method.
     */
    @Operation
    @RequestMapping("/get")
    public RestResultDTO<String> getTicket()
    {
        return null;
    }

    /**
     * The key parameter is required by default, so Spring rejects a request without it before this
     * method runs.
     */
    @Operation
    @RequestMapping("/test")
    @ActionTicketVerify
    public RestResultDTO<String> test(@RequestParam String key)
    {
        log.info("yyyyyyyyyyyyyyyyyyyyyyyyyyyy验证成功");
        return null;
    }

}
