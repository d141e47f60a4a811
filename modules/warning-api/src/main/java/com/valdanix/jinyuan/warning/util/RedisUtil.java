/*
 * Reads and writes plain string values in Redis through the injected StringRedisTemplate.
 */
package com.valdanix.jinyuan.warning.util;

import jakarta.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Plain string values in Redis.
 */
@Component
public class RedisUtil {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public Object get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    /**
     * Stores the value with no expiry, replacing any value already there, and returns true
     * whenever the write does not throw.
     */
    public boolean set(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
        return true;
    }
}
