/*
 * Exercises StringRedisTemplate on four Redis data types (plain values, lists, sets and hashes),
 * each under its own key beginning with REDIS_KEY. Each method first deletes its keys, then
 * writes, then reads back, and logs every step. The methods share only the template and the
 * prefix, so they can run in any order.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.lab.service.RedisDemoService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RedisDemoServiceImpl implements RedisDemoService {

    public static final String REDIS_KEY = "SAMPLE:DEMO:";
    @Autowired
    private StringRedisTemplate stringRedisTemplate;


    @Override
    public void valueOperations() {
        // Builds keys SAMPLE:DEMO:value:0 through SAMPLE:DEMO:value:4, and the loop deletes them
        // so that stale values do not show up in the logs.
        String key = REDIS_KEY + "value:";
        for (int i = 0; i < 5; i++) {
            stringRedisTemplate.delete(key + i);
        }
        log.info("KV 清空数据");
        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("KV 设值[key={},value={}]", key + i, i);
            stringRedisTemplate.opsForValue().set(key + i, String.valueOf(i));
        }
        // This key expires one minute after being set; it is neither deleted at the start nor read
        // back.
        stringRedisTemplate.opsForValue().set(key + "test", "有效期测试", 1, TimeUnit.MINUTES);

        for (int i = 0; i < 5; i++) {
            value = stringRedisTemplate.opsForValue().get(key + i);
            log.info("KV 取值[key={},value={}]", key + i, value);

        }
    }

    @Override
    public void listOperations() {
        String key = REDIS_KEY + "list";
        stringRedisTemplate.delete(key);
        log.info("list 清空数据");
        // Right after the delete, the range 0 to -1 (the whole list) returns an empty list.
        List<String> list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("list数据：{}", JSONObject.toJSONString(list));
        // The push only takes place if the key already exists, so on the empty key it inserts
        // nothing and returns 0, as does the right-side call after it.
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));
        for (int i = 0; i < 3; i++) {
            // Each push goes to the head, so after this loop the list is [2, 1, 0]; the tail loop
            // below makes it [2, 1, 0, 0, 1, 2].
            stringRedisTemplate.opsForList().leftPush(key, String.valueOf(i));
            log.info("list 插入队首，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        for (int i = 0; i < 3; i++) {
            stringRedisTemplate.opsForList().rightPush(key, String.valueOf(i));

            log.info("list 插入队尾，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }
        // The key exists now, so 测试1 is added at the head and the call returns length 7; the next
        // call appends 测试2 and returns 8.
        result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试1");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试2");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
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
        for (int i = 0; i < 3; i++) {
            // Adding the same member three times returns 1 and then 0, 0, so the set ends with one
            // member.
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }
        log.info("------------------------------------------");
        String value = null;
        for (int i = 0; i < 3; i++) {
            // Pop removes a random member; the first call returns 测试 and the later two return null
            // once the set is empty.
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
        for (int i = 0; i < 5; i++) {
            log.info("hash 设值[key={},value={}]", key + i, i);
            // Field names repeat the whole key plus the index, such as SAMPLE:DEMO:hash0, all
            // inside the single hash SAMPLE:DEMO:hash.
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }
        log.info("------------------------------------------");

        // A bound view fixes the hash key, so get needs only the field name; string typing fits
        // because StringRedisTemplate serializes hash fields and values as strings.
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.boundHashOps(key);

        for (int i = 0; i < 5; i++) {
            value = ops.get(key + i);
            log.info("hash 取值[key={},value={}]", key + i, value);
        }

    }
}
