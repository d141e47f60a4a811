/*
 * Walks through the Redis string, list, set and hash types using StringRedisTemplate, logging
 * every write and read-back. All keys start with the REDIS_KEY prefix, and each method first
 * deletes its own keys, so repeated runs begin from an empty state. The four methods share only
 * the template and the prefix and can be called in any order.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.config.service.RedisDemoService;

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
     * key固定前缀
     */
    public static final String REDIS_KEY = "SAMPLE:DEMO:";
    @Autowired
    private StringRedisTemplate stringRedisTemplate;


    @Override
    public void valueOperations() {
        // KV值操作
        String key = REDIS_KEY + "value:";
        // Only value:0 through value:4 are deleted. The "test" key is not deleted; it is rewritten
        // below with a one-minute expiry and then lapses on its own.
        for (int i = 0; i < 5; i++) {
            stringRedisTemplate.delete(key + i);
        }
        log.info("KV 清空数据");
        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("KV 设值[key={},value={}]", key + i, i);
            // StringRedisTemplate stores strings only, so the loop index is converted before
            // writing, and reads return "0" through "4".
            stringRedisTemplate.opsForValue().set(key + i, String.valueOf(i));
        }
        // 设置有效期
        stringRedisTemplate.opsForValue().set(key + "test", "有效期测试", 1, TimeUnit.MINUTES);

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
        // Range 0 to -1 returns the whole list; immediately after the delete it is empty.
        List<String> list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("list数据：{}", JSONObject.toJSONString(list));
        // 如果 key 存在则插入队首，不存在直接返回 0 失败 成功后返回列表长度
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // The key was just deleted, so this push, like the left one before it, returns 0 and the
        // list stays empty.
        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));

        // 插入队首
        for (int i = 0; i < 3; i++) {
            // Pushing 0, 1, 2 onto the head gives [2,1,0]. The tail loop below then makes it
            // [2,1,0,0,1,2].
            stringRedisTemplate.opsForList().leftPush(key, String.valueOf(i));
            log.info("list 插入队首，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }
        // 插入队尾
        for (int i = 0; i < 3; i++) {
            stringRedisTemplate.opsForList().rightPush(key, String.valueOf(i));
            log.info("list 插入队尾，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }
        // 如果 key 存在则插入队首
        result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试1");
        // Now that the key exists, the head push succeeds and returns the new length 7, with "测试1"
        // first.
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        // Appends to the tail; with seven elements already present this returns 8.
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
        // 添加成功 根据set特性 向集合中重复添加会失败 返回0
        Long result = null;
        for (int i = 0; i < 3; i++) {
            // Adding the same member three times returns 1 the first time and 0 the next two
            // times, and the set keeps one member.
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }
        log.info("------------------------------------------");
        // 随机弹出并移除元素
        String value = null;
        for (int i = 0; i < 3; i++) {
            // The set holds one member, so the first pop returns it and the later pops return null
            // on the now-empty key.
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
            // The hash field names are the full key plus the index, for example field
            // "SAMPLE:DEMO:hash0" inside hash "SAMPLE:DEMO:hash".
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }
        log.info("------------------------------------------");
        // The bound operations are tied to the hash key once. Their String type parameters let get
        // return the stored string values without casting.
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.boundHashOps(key);
        for (int i = 0; i < 5; i++) {
            value = ops.get(key + i);
            log.info("hash 取值[key={},value={}]", key + i, value);
        }
    }
}
