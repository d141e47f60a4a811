/*
 * Null-tolerant shortcuts over Collection streams (filter, map, map to a set, group and map by
 * key). Each returns an empty result for a null input instead of throwing.
 */
package com.valdanix.jinyuan.data.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 集合流操作的简写, 空集合得空结果
 */
public class StreamUtils {

    public static <T> List<T> filter(Collection<T> list, Predicate<T> predicate) {
        if (list == null) {
            // The empty result for a null input is immutable, so callers that add to the returned
            // list must not rely on it being writable.
            return Collections.emptyList();
        }
        return list.stream().filter(predicate).collect(Collectors.toList());
    }

    public static <T, R> List<R> map(Collection<T> list, Function<T, R> mapper) {
        if (list == null) {
            return Collections.emptyList();
        }
        return list.stream().map(mapper).collect(Collectors.toList());
    }

    public static <T, R> Set<R> mapAsSet(Collection<T> list, Function<T, R> mapper) {
        if (list == null) {
            return Collections.emptySet();
        }
        return list.stream().map(mapper).collect(Collectors.toSet());
    }

    public static <T, K> Map<K, List<T>> groupBy(Collection<T> list, Function<T, K> keyMapper) {
        if (list == null) {
            return Collections.emptyMap();
        }
        // LinkedHashMap keeps groups in the order their keys first appear. A null key still makes
        // groupingBy throw NullPointerException.
        return list.stream().collect(Collectors.groupingBy(keyMapper, LinkedHashMap::new, Collectors.toList()));
    }

    /**
     * 转Map, 键重复时保留先出现的
     */
    public static <T, K, V> Map<K, V> toMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        return putToMap(list, keyMapper, valueMapper);
    }

    /**
     * 逐个放入Map(允许空值), 键重复时保留先出现的
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        // A plain HashMap accepts null keys and values, and Collectors.toMap would throw on those
        // and on duplicates. putIfAbsent keeps the first value, but a key first mapped to null is
        // overwritten by a later non-null value.
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            list.forEach(t -> map.putIfAbsent(keyMapper.apply(t), valueMapper.apply(t)));
        }
        return map;
    }
}
