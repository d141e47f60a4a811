/*
 * Exposes an HTTP endpoint that issues an action ticket through the inherited base controller, and
 * a sample endpoint marked with `@ActionTicketVerify` that takes a Redisson lock named from the
 * request key. The lock is held only while a log line is written, then released.
 */
package com.valdanix.jinyuan.flow.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation.ActionTicketVerify;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.controller.ActionTicketBaseController;

/**
 * 请求时获取凭证控制器
 */

@Slf4j
@Tag(name = "防二次提交示例接口")
@Validated
@CrossOrigin()
@RestController(value = "actionTicketController")
@RequestMapping("cloud/sample/api/v101/actionTicket")
public class ActionTicketController extends ActionTicketBaseController {
  // 锁存key
  public static final String REDIS_KEY_LOCK = "SAMPLE:LOCK:";

  // 获取锁的最长等待时间(秒)
  public static Long LOCK_TIME_WAIT = 10L;
  // 锁的超时时间(秒)，过期后自动释放锁
  public static Long LOCK_TIME_LEASE = 60L;

  @Autowired
  private RedissonClient redissonClient;

  @Operation
  @RequestMapping(value = "/get", method = {RequestMethod.POST, RequestMethod.GET})
  public RestResultDTO<String> getTicket() {
    // Delegates ticket creation entirely to the base controller.
    return super.get();
  }

  @Operation
  @ActionTicketVerify
  @RequestMapping(value = "/test", method = {RequestMethod.POST, RequestMethod.GET})
  public RestResultDTO<String> test(@RequestParam String key) {
    // For key "a1" the lock name is "SAMPLE:LOCK:a1", so concurrent requests with the same key
    // contend for one lock.
    RLock lock = this.redissonClient
        .getLock(REDIS_KEY_LOCK + key);
    try {
      // Waits at most 10 seconds; if the lock is not obtained, tryLock returns false and nothing
      // is logged.
      if (lock.tryLock(LOCK_TIME_WAIT, LOCK_TIME_LEASE, TimeUnit.SECONDS)) {
        log.info("进入接口{}", key);
      }
    } catch (Exception e) {
      // Exceptions, including interruption while waiting, are logged by message and swallowed.
      log.error(e.getMessage());
    } finally {
      // 只释放当前线程持有的锁
      if (lock.isHeldByCurrentThread()) {
        // The ownership check avoids the exception Redisson raises when unlocking a lock this
        // thread does not hold.
        lock.unlock();
      }
    }
    // The same success result is returned whether or not the lock was acquired.
    return RestResultDTO.newSuccess("test");
  }
}
