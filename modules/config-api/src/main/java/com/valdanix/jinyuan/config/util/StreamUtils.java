/*
 * Null-tolerant helpers for turning collections into HashMaps and for testing their elements.
 */
package com.valdanix.jinyuan.config.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 集合流操作工具
 */
public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * 集合转Map, 键重复时保留第一个; 集合为空时返回空Map
     */
    public static <T, K, V> Map<K, V> toMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            // valueMapper runs even for duplicate keys, and an earlier null value is replaced,
            // since putIfAbsent treats it as absent.
            list.forEach(e -> map.putIfAbsent(keyMapper.apply(e), valueMapper.apply(e)));
        }
        return map;
    }

    /**
     * 集合逐个放入Map, 键重复时后者覆盖前者; 集合为空时返回空Map
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            // For keys a, b, a the map ends with the second a's value.
            list.forEach(e -> map.put(keyMapper.apply(e), valueMapper.apply(e)));
        }
        return map;
    }

    /**
     * 集合中是否有满足条件的元素; 集合为空时为false
     */
    public static <T> boolean anyMatch(Collection<T> list, Predicate<T> predicate) {
        // Null elements are dropped first, so the predicate never receives null.
        return list != null && list.stream().filter(Objects::nonNull).anyMatch(predicate);
    }
}
