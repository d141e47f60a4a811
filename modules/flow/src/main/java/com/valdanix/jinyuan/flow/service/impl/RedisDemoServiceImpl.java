/*
 * Demonstrates StringRedisTemplate on four Redis types: string values, lists, sets and hashes.
 * Every key uses the REDIS_KEY prefix and each step is logged. Each method first deletes its own
 * keys so repeated calls start from the same state, then writes and reads back. The methods share
 * only the template and the prefix, so they can be called in any order.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.flow.service.RedisDemoService;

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
     * redis key 前缀
     */
    public static final String REDIS_KEY = "SAMPLE:DEMO:";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void valueOperations() {

        // 定义
        String key = REDIS_KEY + "value:";

        // 清空数据
        for (int i = 0; i < 5; i++) {
            // Deletes keys value:0 through value:4. The "test" key is not deleted here, but the
            // later set overwrites it and resets its one-minute expiry.
            stringRedisTemplate.delete(key + i);
        }
        log.info("KV 清空数据");

        // 设置数据
        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("KV 设值[key={},value={}]", key + i, i);
            // StringRedisTemplate stores only strings, so the loop index is converted first.
            stringRedisTemplate.opsForValue().set(key + i, String.valueOf(i));
        }

        // 设置有效期数据, 1分钟后过期
        stringRedisTemplate.opsForValue().set(key + "test", "有效期测试", 1, TimeUnit.MINUTES);

        // 取值
        for (int i = 0; i < 5; i++) {
            // Reads back "0" to "4". The expiring "test" key is not read.
            value = stringRedisTemplate.opsForValue().get(key + i);
            log.info("KV 取值[key={},value={}]", key + i, value);
        }
    }

    @Override
    public void listOperations() {

        // 定义
        String key = REDIS_KEY + "list";

        // 清空数据
        stringRedisTemplate.delete(key);
        log.info("list 清空数据");

        // 遍历list
        List<String> list = stringRedisTemplate.opsForList().range(key, 0, -1);
        // Right after the delete, range on the missing key logs an empty list.
        log.info("list数据：{}", JSONObject.toJSONString(list));

        // 压入，如果key存在则插入（left:队首）
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        // leftPushIfPresent (LPUSHX) does not create a missing key, so result is 0 and the list is
        // still empty.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // 压入，如果key存在则插入（right:队尾）
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        // rightPushIfPresent also returns 0 here, for the same reason.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));

        // 压入，插入数据
        for (int i = 0; i < 3; i++) {
            // leftPush creates the key on the first call. Pushing 0, 1 and 2 to the head leaves
            // [2,1,0].
            stringRedisTemplate.opsForList().leftPush(key, String.valueOf(i));
            log.info("list 插入队首，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // 压入，插入数据
        for (int i = 0; i < 3; i++) {
            // Appending 0, 1 and 2 to the tail gives [2,1,0,0,1,2].
            stringRedisTemplate.opsForList().rightPush(key, String.valueOf(i));
            log.info("list 插入队尾，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // 压入，如果key存在则插入（left:队首）
        result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试1");
        // The key now exists, so the push succeeds and returns the new length 7, with "测试1" at the
        // head.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // 压入，如果key存在则插入（right:队尾）
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试2");
        // Appends "测试2" at the tail and returns length 8.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));
    }

    @Override
    public void setOperations() {

        // 定义
        String key = REDIS_KEY + "set";

        // 清空数据
        stringRedisTemplate.delete(key);
        log.info("set 清空数据");

        // 获取set
        Set<String> list = stringRedisTemplate.opsForSet().members(key);
        // Logs an empty set, because the key was just deleted.
        log.info("set：{}", JSONObject.toJSONString(list));

        // 插入数据
        Long result = null;
        for (int i = 0; i < 3; i++) {
            // Adding the same member three times returns 1 on the first call and 0 afterwards,
            // because a set keeps one copy.
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }

        log.info("------------------------------------------");

        // 删除并获取元素: 随机删除并获取集合中的一个元素
        String value = null;
        for (int i = 0; i < 3; i++) {
            // The set holds one member, so the first pop returns "测试" and the next two return
            // null.
            value = stringRedisTemplate.opsForSet().pop(key);
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("取值结果：{}，set数据：{}", value, JSONObject.toJSONString(list));
        }
    }

    @Override
    public void hashOperations() {

        // 定义
        String key = REDIS_KEY + "hash";

        // 清空数据
        stringRedisTemplate.delete(key);
        log.info("hash 清空数据");

        // 设值
        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("hash 设值[key={},value={}]", key + i, i);
            // All five entries go into the single hash at key, using key+i as the field name and
            // String.valueOf(i) as the value.
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }

        log.info("------------------------------------------");

        // 取值
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.boundHashOps(key);
        // The bound operations point at the same hash key, so these reads return "0" to "4".
        for (int i = 0; i < 5; i++) {
            value = ops.get(key + i);
            log.info("hash 取值[key={},value={}]", key + i, value);
        }
    }
}
