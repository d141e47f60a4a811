/*
 * Static lock helpers backed by Redis. getLock sets the prefixed key with an expiry only when it
 * is absent. releaseLock runs a single Lua script that deletes the key only if it still holds the
 * caller's value, so a lock that has expired and been taken by another holder is left in place.
 * The same value must be passed to both calls.
 */
package com.valdanix.jinyuan.equipment.util;

import java.time.Duration;
import java.util.Collections;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

/**
 * Redis lock held under "lock:" + key, so the key itself stays free for the value it guards.
 */
@Component
public class DistributedEquipmentLock {

    private static final String PREFIX = "lock:";

    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    /**
     * Set by the Spring constructor, so the static methods work only after the bean has been
     * created; until then template is null.
     */
    private static StringRedisTemplate template;

    public DistributedEquipmentLock(StringRedisTemplate stringRedisTemplate) {
        template = stringRedisTemplate;
    }

    public static boolean getLock(String key, String value, long expireSeconds) {
        return Boolean.TRUE.equals(template.opsForValue().setIfAbsent(PREFIX + key, value, Duration.ofSeconds(expireSeconds)));
    }

    public static boolean releaseLock(String key, String value) {
        Long removed = template.execute(RELEASE, Collections.singletonList(PREFIX + key), value);
        return removed != null && removed > 0;
    }
}
