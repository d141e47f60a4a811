/*
 * Serves a no-repeat-submit ticket and a sample endpoint that pairs the ticket-verification
 * annotation with a Redisson distributed lock. getTicket returns whatever the inherited get()
 * produces. test builds a lock name from REDIS_KEY_LOCK plus the key parameter and waits up to
 * LOCK_TIME_WAIT milliseconds for it. Once it has the lock it holds it for 20 seconds, and the
 * finally block releases it only if it was acquired.
 */
package com.valdanix.jinyuan.medicament.controller;

import java.util.concurrent.TimeUnit;

import com.valdanix.envcloud.framework.lite.norepeatsubmit.controller.ActionTicketBaseController;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation.ActionTicketVerify;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import io.swagger.v3.oas.annotations.Operation;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import lombok.extern.slf4j.Slf4j;
import io.swagger.v3.oas.annotations.tags.Tag;
import org.springframework.validation.annotation.Validated;

@Tag(name = "防二次提交示例接口")
@Slf4j
@Validated
@CrossOrigin
@RestController
@RequestMapping("action")
public class ActionTicketController extends ActionTicketBaseController {
    /**
     * Lock names are this prefix plus the caller's key, so key "abc" locks "SAMPLE:LOCK:abc" and
     * calls with different keys never block each other.
     */
    public final static String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

    public static Long LOCK_TIME_WAIT = 9000L;
    public static Long LOCK_TIME_LEASE = 10000L;

    @Autowired
    private RedissonClient redissonClient;

    @Operation
    @RequestMapping("/getTicket")
    public RestResultDTO<String> getTicket() {
        return get();
    }

    @Operation
    @ActionTicketVerify
    @RequestMapping("/test")
    public RestResultDTO<String> test(@RequestParam String key) {
        RLock rLock = redissonClient.getLock(ActionTicketController.REDIS_KEY_LOCK + key);
        boolean recordLock = false;
        try {
            // The holder sleeps 20000 ms and the wait is capped at 9000 ms, so a second call with
            // the same key made while the first runs gives up and gets the failure response.
            recordLock = rLock.tryLock(ActionTicketController.LOCK_TIME_WAIT, TimeUnit.MILLISECONDS);
            if(recordLock){
                log.info("-------------测试加锁成功-------------");
                Thread.sleep(20000);
                return RestResultDTO.newSuccess("登陆成功",null);
            }else {
                log.info("-------------测试加锁失败-------------");
                return RestResultDTO.newFail("请求人数过多，稍后再次尝试");
            }
        }catch (Exception e){
            // Also covers an interruption of tryLock or sleep; finally still releases the lock if
            // it was taken.
            log.error("加锁操作出现异常----msg=>{}", e.getMessage(), e);
            return RestResultDTO.newFail(e.getMessage());
        }finally {
            // Guarded because unlocking a Redisson lock this thread does not hold throws
            // IllegalMonitorStateException; recordLock stays false when tryLock fails or throws.
            if(recordLock){
                rLock.unlock();
            }
        }
    }
}
