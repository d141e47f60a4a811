/*
 * Issues form tickets and runs a sample request guarded against repeat submission. `getTicket`
 * hands ticket creation to the inherited `get()`. `test` carries `@ActionTicketVerify`, then takes
 * a Redisson distributed lock named after the request key and prints the key only while it holds
 * that lock. `test` always answers success and echoes the key back, even if the lock was not
 * obtained or an exception was caught.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation.ActionTicketVerify;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.controller.ActionTicketBaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 表单ticket防重复提交测试接口
 *
 */
@Tag(name = "防二次提交示例接口")
@Validated
@CrossOrigin
@RestController
@RequestMapping(value = "cloud/sample/api/v101/actionTicket")
public class ActionTicketController extends ActionTicketBaseController {
    private static final Logger log = LoggerFactory.getLogger(ActionTicketController.class);

    /**
     * Prefix for the per-key lock name built in `test`.
     */
    public static final String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

    /**
     * Longest time, in seconds, that `test` waits to obtain the lock before giving up.
     */
    public static final Long LOCK_TIME_WAIT = 10L;

    /**
     * Lease, in seconds, after which Redisson frees the lock by itself, even if `unlock` is never
     * reached.
     */
    public static final Long LOCK_TIME_LEASE = 60L;

    @Autowired
    private RedissonClient redissonClient;

    @Operation(summary = "获取表单ticket")
    @RequestMapping(value = "/get", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDTO<String> getTicket() {
        return super.get();
    }

    @Operation(summary = "测试ticket")
    @ActionTicketVerify
    @RequestMapping(value = "/test", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDTO<String> test(@RequestParam String key) {
        // The prefix already ends in a colon, so key "42" becomes "SAMPLE:LOCK::42". Every request
        // with the same key contends for the same lock.
        String redisKey = REDIS_KEY_LOCK + ":" + key;
        RLock lock = redissonClient.getLock(redisKey);
        try {
            // `tryLock` returns false when the 10 s wait runs out, and then the print is skipped
            // without any error.
            if (lock.tryLock(LOCK_TIME_WAIT, LOCK_TIME_LEASE, TimeUnit.SECONDS)) {
                System.out.println(key);
            }
        } catch (Exception e){
            // Any failure, including an interrupted wait, is only logged. The method still falls
            // through to the success response.
            log.error("系统异常", e);
        } finally {
            // only release a lock this thread actually acquired
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return RestResultDTO.newSuccess(key);
    }

}
