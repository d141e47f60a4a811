/*
 * Demonstrates Redis string, list, set and hash commands through StringRedisTemplate, logging the
 * state after each step. Every method first deletes the keys it goes on to read, so each run
 * starts from empty and logs the same output. The methods use separate keys and can be called in
 * any order.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.imbs.service.RedisDemoService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * @Description redis功能演示
 */
@Slf4j
@Component
public class RedisDemoServiceImpl implements RedisDemoService {
    /**
     * Prefix of every key used here; each method appends its own suffix, so the demos never touch
     * each other's data.
     */
    public static final String REDIS_KEY = "SAMPLE:DEMO:";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void valueOperations() {
        String key = REDIS_KEY + "value:";

        // 清空所有缓存
        for (int i = 0; i < 5; i++) {
            // Only the five numbered keys are deleted; the key ending in test is simply
            // overwritten by the timed set, which expires it after one minute, and it is never
            // read back.
            stringRedisTemplate.delete(key + i);
        }
        log.info("KV 清空数据");

        // 开始设置值
        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("KV 设值[key={},value={}]", key + i, i);
            stringRedisTemplate.opsForValue().set(key + i, String.valueOf(i));
        }

        // 设置一个有效期
        stringRedisTemplate.opsForValue().set(key + "test", "有效期测试", 1, TimeUnit.MINUTES);

        // 试着取值
        for (int i = 0; i < 5; i++) {
            value = stringRedisTemplate.opsForValue().get(key + i);

            log.info("KV 取值[key={},value={}]", key + i, value);
        }
    }

    @Override
    public void listOperations() {
        String key = REDIS_KEY + "list";
        // 清空
        stringRedisTemplate.delete(key);
        log.info("list 清空数据");
        // 看一下值
        List<String> list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("list数据：{}", JSONObject.toJSONString(list));

        // 如果key存在则插入到队首
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        // The key was just deleted, so the push-if-present above adds nothing and returns 0; the
        // tail variant below behaves the same.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // 如果key存在则插入到队尾
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));

        // 插入到队首
        for (int i = 0; i < 3; i++) {
            // Head pushes of 0, 1, 2 give [2, 1, 0], and the tail pushes that follow give [2, 1,
            // 0, 0, 1, 2].
            stringRedisTemplate.opsForList().leftPush(key, String.valueOf(i));
            log.info("list 插入队首，value={}", i);

            // 看一下值
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // 插入到队尾
        for (int i = 0; i < 3; i++) {
            stringRedisTemplate.opsForList().rightPush(key, String.valueOf(i));
            log.info("list 插入队尾，value={}", i);

            // 看一下值
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // 如果key存在则插入到队首
        result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试1");
        // The list now exists, so both conditional pushes succeed, adding one marker at the head
        // and one at the tail and returning lengths 7 then 8.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // 如果key存在则插入到队尾
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试2");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));
    }

    @Override
    public void setOperations() {
        String key = REDIS_KEY + "set";
        // 清空
        stringRedisTemplate.delete(key);
        log.info("set 清空数据");
        // 看一下值
        Set<String> list = stringRedisTemplate.opsForSet().members(key);
        log.info("set：{}", JSONObject.toJSONString(list));

        Long result = null;
        // Adding the same member three times returns 1 the first time and 0 after, leaving a
        // one-member set.
        for (int i = 0; i < 3; i++) {
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }

        log.info("------------------------------------------");

        String value = null;
        // The first pop removes that member; the next two find the set empty and return null.
        for (int i = 0; i < 3; i++) {
            value = stringRedisTemplate.opsForSet().pop(key);
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("取值结果：{}，set数据：{}", value, JSONObject.toJSONString(list));
        }
    }

    @Override
    public void hashOperations() {
        String key = REDIS_KEY + "hash";
        // 清空
        stringRedisTemplate.delete(key);
        log.info("hash 清空数据");
        // 开始设置值
        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("hash 设值[key={},value={}]", key + i, i);
            // All five entries go into the single hash stored at key, with fields named by key
            // plus the index rather than as separate keys.
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }

        log.info("------------------------------------------");

        // 试着取值
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.
                boundHashOps(key);
        // The bound view fixes the hash key, so each get passes only the field.
        for (int i = 0; i < 5; i++) {
            value = ops.get(key + i);

            log.info("hash 取值[key={},value={}]", key + i, value);
        }
    }
}
