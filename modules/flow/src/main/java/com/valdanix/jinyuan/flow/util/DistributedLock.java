/*
 * Provides a Redis-backed lock through static methods. The Spring-built instance's constructor
 * stores the template in a static field, so getLock and releaseLock work only after this bean
 * exists. Every key gets the LOCK: prefix. setIfAbsent with a TTL acquires the lock, and release
 * deletes the key only when its stored value equals the caller's value.
 */
package com.valdanix.jinyuan.flow.util;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 基于 Redis 的分布式锁：锁键（加 LOCK: 前缀）不存在时写入并设过期时间即为取得锁，只有写入同一值的一方能释放
 */
@Component
public class DistributedLock {

    private static final String PREFIX = "LOCK:";

    private static StringRedisTemplate redisTemplate;

    public DistributedLock(StringRedisTemplate stringRedisTemplate) {
        DistributedLock.redisTemplate = stringRedisTemplate;
    }

    public static boolean getLock(String key, String value, long expireSeconds) {
        // A null reply from the template counts as not acquired, as does an existing key.
        return Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(PREFIX + key, value, expireSeconds, TimeUnit.SECONDS));
    }

    public static void releaseLock(String key, String value) {
        if (Objects.equals(value, redisTemplate.opsForValue().get(PREFIX + key))) {
            redisTemplate.delete(PREFIX + key);
        }
    }
}
