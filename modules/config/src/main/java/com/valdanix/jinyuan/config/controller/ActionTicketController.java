/*
 * Sample endpoints for duplicate-submission protection. /get returns a fresh form ticket produced
 * by the inherited setActionTicket. /test is marked with @ActionTicketVerify, so any ticket check
 * on it comes from that annotation's handling and the base class, not from the method body. Both
 * endpoints accept GET and POST.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation.ActionTicketVerify;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.controller.ActionTicketBaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Tag(name = "防二次提交示例接口")
@Validated
@CrossOrigin
@RestController
@RequestMapping("cloud/sample/api/v101/actionTicket")
public class ActionTicketController extends ActionTicketBaseController {
    @Autowired
    private RedissonClient redissonClient;

    public static final String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

    public static Long LOCK_TIME_WAIT;

    public static Long LOCK_TIME_LEASE;


    @Operation(summary = "获取表单ticket")
    @RequestMapping(value = "/get", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDTO<String> getTicket() {
        // The ticket string from the base class becomes the success payload unchanged.
        return RestResultDTO.newSuccess(setActionTicket());
    }

    @Operation(summary = "测试ticket")
    @RequestMapping(value = "/test", method = {RequestMethod.POST, RequestMethod.GET})
    @ActionTicketVerify
    public RestResultDTO<String> test(@RequestParam String key) {
        return RestResultDTO.newSuccess("正常测试");
    }

}
