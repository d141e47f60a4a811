/*
 * Runs Redis value, list, set and hash commands through a StringRedisTemplate and logs each state
 * change, so the results can be read in the log. Each method first deletes its own keys under the
 * shared SAMPLE:DEMO: prefix, so it starts from empty data and can be rerun. The methods share no
 * state and may be called in any order.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.medicament.service.RedisDemoService;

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
     * SAMPLE:DEMO:
     */
    public static final String REDIS_KEY = "SAMPLE:DEMO:";

    /**
     * The template uses string serialization for keys and values, so numbers are stored as their
     * decimal text.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 操作KV<br>
     * {@link org.springframework.data.redis.core.ValueOperations}
     *
     */
    @Override
    public void valueOperations() {
        String key = REDIS_KEY + "value:";

        // Clears value:0 to value:4 so the later reads show only this run's writes.
        for (int i = 0; i < 5; i++) {
            stringRedisTemplate.delete(key + i);
        }
        log.info("KV 清空数据");

        String value = null;
        for (int i = 0; i < 5; i++) {
            log.info("KV 设值[key={},value={}]", key + i, i);
            stringRedisTemplate.opsForValue().set(key + i, String.valueOf(i));
        }

        // This key expires one minute after it is set. It is never read here and is not in the
        // cleanup loop, so each run overwrites it and restarts the expiry.
        stringRedisTemplate.opsForValue().set(key + "test", "有效期测试", 1, TimeUnit.MINUTES);

        // Reads back the strings "0" to "4" written above.
        for (int i = 0; i < 5; i++) {
            value = stringRedisTemplate.opsForValue().get(key + i);
            log.info("KV 取值[key={},value={}]", key + i, value);
        }
    }

    /**
     * 操作list<br>
     * {@link org.springframework.data.redis.core.ListOperations}
     *
     */
    @Override
    public void listOperations() {
        String key = REDIS_KEY + "list";

        stringRedisTemplate.delete(key);
        log.info("list 清空数据");

        List<String> list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("list数据：{}", JSONObject.toJSONString(list));

        // The key was just deleted, so this conditional push finds no list, returns 0 and leaves
        // the list empty. The same holds for the conditional right push below.
        Long result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));

        // Each left push goes to the head, so after this loop the list is [2, 1, 0].
        for (int i = 0; i < 3; i++) {
            stringRedisTemplate.opsForList().leftPush(key, String.valueOf(i));
            log.info("list 插入队首，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // Right pushes append to the tail, giving [2, 1, 0, 0, 1, 2].
        for (int i = 0; i < 3; i++) {
            stringRedisTemplate.opsForList().rightPush(key, String.valueOf(i));
            log.info("list 插入队尾，value={}", i);
            list = stringRedisTemplate.opsForList().range(key, 0, -1);
            log.info("list数据：{}", JSONObject.toJSONString(list));
        }

        // The list now exists, so both conditional pushes succeed. 测试1 goes to the head and 测试2 to
        // the tail, and the returned lengths are 7 and 8.
        result = stringRedisTemplate.opsForList().leftPushIfPresent(key, "测试1");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首结果：{}，list数据：{}", result, JSONObject.toJSONString(list));

        result = stringRedisTemplate.opsForList().rightPushIfPresent(key, "测试2");
        list = stringRedisTemplate.opsForList().range(key, 0, -1);
        log.info("如果key存在则插入到队首，结果：{}， list数据：{}", result, JSONObject.toJSONString(list));
    }

    /**
     * 操作set<br>
     * {@link org.springframework.data.redis.core.SetOperations}
     *
     */
    @Override
    public void setOperations() {
        String key = REDIS_KEY + "set";

        stringRedisTemplate.delete(key);
        log.info("set 清空数据");

        Set<String> list = stringRedisTemplate.opsForSet().members(key);
        log.info("set：{}", JSONObject.toJSONString(list));

        Long result = null;
        // A set keeps one copy of a member, so the first add returns 1, the next two return 0, and
        // the set holds one member throughout.
        for (int i = 0; i < 3; i++) {
            result = stringRedisTemplate.opsForSet().add(key, "测试");
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("结果：{}，set数据：{}", result, JSONObject.toJSONString(list));
        }

        log.info("------------------------------------------");

        String value = null;
        // The first pop removes and returns the single member. The set is then empty, so the
        // remaining pops return no value.
        for (int i = 0; i < 3; i++) {
            value = stringRedisTemplate.opsForSet().pop(key);
            list = stringRedisTemplate.opsForSet().members(key);
            log.info("取值结果：{}，set数据：{}", value, JSONObject.toJSONString(list));
        }
    }

    /**
     * 操作hash<br>
     * {@link org.springframework.data.redis.core.HashOperations}
     *
     */
    @Override
    public void hashOperations() {
        String key = REDIS_KEY + "hash";

        stringRedisTemplate.delete(key);
        log.info("hash 清空数据");

        String value = null;
        // All five entries go into one hash, and each field name is the full key with the index
        // appended, e.g. field SAMPLE:DEMO:hash3 holds "3".
        for (int i = 0; i < 5; i++) {
            log.info("hash 设值[key={},value={}]", key + i, i);
            stringRedisTemplate.opsForHash().put(key, key + i, String.valueOf(i));
        }

        log.info("------------------------------------------");

        // The bound view fixes the hash key once, so each read passes only the field name.
        BoundHashOperations<String, String, String> ops = stringRedisTemplate.boundHashOps(key);
        for (int i = 0; i < 5; i++) {
            value = ops.get(key + i);
            log.info("hash 取值[key={},value={}]", key + i, value);
        }
    }

}
