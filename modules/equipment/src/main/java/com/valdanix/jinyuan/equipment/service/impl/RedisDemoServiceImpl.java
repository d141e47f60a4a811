/*
 * Exercises four Redis data structures through the injected StringRedisTemplate and logs each
 * step, with no return values and no state kept between calls. Each method first deletes its own
 * keys under the shared prefix, so every run starts from empty data and logs the same sequence.
 * Strings, lists, sets and hashes are covered, one method each, and each method can be called on
 * its own in any order.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.equipment.service.RedisDemoService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisDemoServiceImpl implements RedisDemoService {
    private static final Logger log = LoggerFactory.getLogger(RedisDemoServiceImpl.class);

    /**
     * Common prefix for every key this class writes, so each method only touches its own key (or
     * keys) under it.
     */
    public static final String REDIS_KEY = "SAMPLE:DEMO:";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void valueOperations() {
        // Keys are this prefix plus the index 0 to 4, giving five separate string keys.
        String key = REDIS_KEY + "value:";
        for (int i = 0; i < 5;i++) {
            stringRedisTemplate.delete(key + i);
        }
        log.info("KV 清空数据");
        String value = null;
        for (int i = 0;i < 5;i++) {
            log.info("KV 设值[key={},value={}]", key + i, i);
            stringRedisTemplate.opsForValue().set(key + i, String.valueOf(i));
        }

        // The test key is written with a one-minute expiry. It is not among the five keys deleted
        // above, but each run overwrites it and restarts the timer.
        stringRedisTemplate.opsForValue().set(key + "test", "有效期测试", 1, TimeUnit.MINUTES);

        for (int i = 0;i < 5;i++) {
            value = stringRedisTemplate.opsForValue().get(key + i);
            log.info("KV 取值[key={},value={}]", key + i, value);
        }
    }

    @Override
    public void listOperations() {
        String key = REDIS_KEY + "list";
        stringRedisTemplate.delete(key);
        log.info("list 清空数据");
        // After the delete, the range over 0 to -1 (the whole list) returns an empty list.
        List<String> list = stringRedisTemplate.opsForList().range(key,0,-1);
        log.info("list数据：{}", JSONObject.toJSONString(list));

        // The "if present" push only writes when the key already exists. The key was just deleted,
        // so this returns 0 and the list stays empty.
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key,0,-1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key,0,-1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));

        // Pushing 0, 1, 2 at the head gives [2,1,0], because each new value goes in front of the
        // previous one.
        for (int i = 0;i < 3;i++) {
            stringRedisTemplate.opsForList().leftPush(key, String.valueOf(i));
            log.info("list 插入队首，value={}", i);
            list = stringRedisTemplate.opsForList().range(key,0,-1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // Pushing 0, 1, 2 at the tail extends [2,1,0] to [2,1,0,0,1,2].
        for (int i = 0;i < 3;i++) {
            stringRedisTemplate.opsForList().rightPush(key, String.valueOf(i));
            log.info("list 插入队尾，value={}", i);
            list = stringRedisTemplate.opsForList().range(key,0,-1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // The key now exists, so this conditional push succeeds and returns the new length, 7.
        result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试1");
        list = stringRedisTemplate.opsForList().range(key,0,-1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // This push appends at the tail and returns 8.
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试2");
        list = stringRedisTemplate.opsForList().range(key,0,-1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));
    }

    @Override
    public void setOperations() {
        String key = REDIS_KEY + "set";
        stringRedisTemplate.delete(key);
        log.info("set 清空数据");
        Set<String> list = stringRedisTemplate.opsForSet().members(key);
        log.info("set：{}", JSONObject.toJSONString(list));

        Long result = null;
        for (int i = 0;i < 3;i++) {
            // A set keeps one copy of each member. The first add returns 1 and the next two return
            // 0, so the set always holds the single member.
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }

        log.info("------------------------------------------");

        String value = null;
        for (int i = 0;i < 3;i++) {
            // The first pop removes and returns the only member. Later pops find no key and return
            // null.
            value = stringRedisTemplate.opsForSet().pop(key);
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("取值结果：{}，set数据：{}", value, JSONObject.toJSONString(list));
        }
    }

    @Override
    public void hashOperations() {
        String key = REDIS_KEY + "hash";
        stringRedisTemplate.delete(key);
        log.info("hash 清空数据");

        String value = null;
        for (int i = 0; i < 5;i++) {
            log.info("hash 设值[key={},value={}]", key + i, i);
            // Each hash field name is the full key plus the index, so the field names repeat the
            // key prefix.
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }

        log.info("------------------------------------------");

        // The bound view fixes the key once, so the reads below pass only the field name.
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.boundHashOps(key);
        for (int i = 0; i < 5;i++) {
            value = ops.get(key + i);
            log.info("hash 取值[key={},value={}]", key + i, value);
        }

    }
}
