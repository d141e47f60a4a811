package com.valdanix.jinyuan.medicament.controller;

import java.util.concurrent.TimeUnit;

import unnamed.ActionTicketBaseController;
import unnamed.ActionTicketVerify;
import unnamed.Autowired;
import unnamed.CrossOrigin;
import unnamed.Operation;
import unnamed.RLock;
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
@RequestMapping("action")
public class ActionTicketController {
    public final static String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

    public static Long LOCK_TIME_WAIT = 9000L;
    public static Long LOCK_TIME_LEASE = 10000L;

    @Autowired
    private RedissonClient redissonClient;

    @Operation
    @RequestMapping("/getTicket")
    public RestResultDTO<String> getTicket() {
        return ActionTicketBaseController.getTicket();
    }

    @Operation
    @ActionTicketVerify
    @RequestMapping("/test")
    public RestResultDTO<String> test(@RequestParam String key) {
        RLock rLock = redissonClient.getLock(ActionTicketController.REDIS_KEY_LOCK + key);
        boolean recordLock = false;
        try {
            recordLock = rLock.tryLock(ActionTicketController.LOCK_TIME_WAIT, ActionTicketController.LOCK_TIME_LEASE, TimeUnit.MILLISECONDS);
            if(recordLock){
                log.info("-------------测试加锁成功-------------");
                Thread.sleep(20000);
                return RestResultDTO.newSuccess("登陆成功",null);
            }else {
                log.info("-------------测试加锁失败-------------");
                return RestResultDTO.newFail("请求人数过多，稍后再次尝试");
            }
        }catch (Exception e){
            log.error("加锁操作出现异常----msg=>{}", e.getMessage(), e);
            return RestResultDTO.newFail(e.getMessage());
        }finally {
            if(recordLock){
                rLock.unlock();
            }
        }
    }
}
