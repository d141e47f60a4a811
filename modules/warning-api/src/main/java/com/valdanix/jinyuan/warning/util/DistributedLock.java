package com.valdanix.jinyuan.warning.util;

import java.time.Duration;
import java.util.Collections;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

/**
 * A lock shared by all instances, kept in Redis: a key set only when absent, with an expiry, and
 * removed only by the holder of the same value.
 */
@Component
public class DistributedLock {

    /**
     * Compare and delete run atomically, so a holder whose lock expired cannot remove a lock since
     * taken under another value.
     */
    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    private static StringRedisTemplate template;

    public DistributedLock(StringRedisTemplate stringRedisTemplate) {
        // The static methods read this field, so calling them before the bean is built throws
        // NullPointerException.
        template = stringRedisTemplate;
    }

    public static boolean getLock(String key, String value, long expireSeconds) {
        // A null reply counts as not acquired.
        return Boolean.TRUE.equals(template.opsForValue().setIfAbsent(key, value, Duration.ofSeconds(expireSeconds)));
    }

    public static boolean releaseLock(String key, String value) {
        Long removed = template.execute(RELEASE, Collections.singletonList(key), value);
        return removed != null && removed > 0;
    }
}
