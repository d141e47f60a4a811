package com.valdanix.jinyuan.schedule.controller;

import unnamed.ActionTicketVerify;
import unnamed.Autowired;
import unnamed.CrossOrigin;
import unnamed.Operation;
import unnamed.RedissonClient;
import unnamed.RequestMapping;
import unnamed.RequestParam;
import unnamed.RestController;
import unnamed.RestResultDTO;
import unnamed.Slf4j;
import unnamed.Tag;
import unnamed.Validated;

@Tag
@Slf4j
@Validated
@CrossOrigin
@RestController
public class ActionTicketController {

    public static final String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

    public static Long LOCK_TIME_WAIT;

    public static Long LOCK_TIME_LEASE;

    @Autowired
    private RedissonClient redissonClient;

    @Operation
    @RequestMapping
    public RestResultDTO<String> getTicket()
    {
        return null;
    }

    @Operation
    @RequestMapping
    @ActionTicketVerify
    public RestResultDTO<String> test(@RequestParam String key)
    {
        log.info("yyyyyyyyyyyyyyyyyyyyyyyyyyyy验证成功");
        return null;
    }

}
