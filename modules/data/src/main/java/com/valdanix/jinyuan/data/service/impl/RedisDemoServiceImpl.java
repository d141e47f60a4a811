/*
 * Walks through Redis string, list, set and hash commands via StringRedisTemplate and logs each
 * intermediate state. All keys share REDIS_KEY as a prefix. Each method first deletes the keys it
 * uses, so repeated calls start from the same empty state and log the same sequence.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.data.service.RedisDemoService;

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

    /**
     * Common key prefix: the value keys become "SAMPLE:DEMO:value:0" to "SAMPLE:DEMO:value:4",
     * while the list, set and hash each use one key under this prefix.
     */
    public static final String REDIS_KEY = "SAMPLE:DEMO:";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void valueOperations() {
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
        // This key gets a one-minute expiry. The delete loop above clears only indices 0 to 4, so
        // this key is simply overwritten on each call.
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

        // Range 0 to -1 means from the first to the last element; right after the delete it
        // returns an empty list.
        List<String> list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("list数据：{}", JSONObject.toJSONString(list));

        // The IfPresent pushes insert only when the key already exists. The key was just deleted,
        // so nothing is added and both calls report a length of 0.
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));

        // Each leftPush goes to the head, giving [2,1,0]. The rightPush loop then appends to the
        // tail, giving [2,1,0,0,1,2].
        for (int i = 0; i < 3; i++) {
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

        // The list now exists, so this push succeeds and reports length 7; the tail push below
        // then reports 8.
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
        // Adding the same member three times returns 1 the first time and 0 afterwards, and the
        // set keeps a single member.
        for (int i = 0; i < 3; i++) {
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }
        log.info("------------------------------------------");
        String value = null;
        for (int i = 0; i < 3; i++) {
            // The first pop returns the lone member. The later pops find an empty set and return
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
        for (int i = 0; i < 5; i++) {
            log.info("hash 设值[key={},value={}]", key + i, i);
            // All entries live in one hash key, and the field name is the key plus the index, so
            // field "SAMPLE:DEMO:hash2" holds "2".
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }

        log.info("------------------------------------------");

        // The bound operations fix the hash key, so each read below supplies only the field name.
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.boundHashOps(key);

        for (int i = 0; i < 5; i++) {
            // 相当于 stringRedisTemplate.opsForHash().get(key, key + i)
            value = ops.get(key + i);
            log.info("hash 取值[key={},value={}]", key + i, value);
        }
    }
}
