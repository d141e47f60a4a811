/*
 * Each helper builds and returns a new collection or map rather than the input. For non-null
 * input, map, filter, mapAsSet and groupBy keep ordinary Stream behaviour.
 */
package com.valdanix.jinyuan.patrol.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 判空的集合快捷操作：null 集合按空集合处理
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * 重复的键保留第一个值
     */
    public static <T, K, V> Map<K, V> toMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        // putIfAbsent keeps the first value: keys a,a with values 1,2 give {a=1}. Because
        // putIfAbsent treats a null value as absent, a key mapped to null is replaced by the next
        // value, and duplicates never throw.
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            list.forEach(e -> map.putIfAbsent(keyMapper.apply(e), valueMapper.apply(e)));
        }
        return map;
    }

    /**
     * 重复的键保留最后一个值，值可为 null
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            // Plain put lets the last duplicate win: a,a with values 1,2 give {a=2}.
            list.forEach(e -> map.put(keyMapper.apply(e), valueMapper.apply(e)));
        }
        return map;
    }

    public static <T, K> Map<K, List<T>> groupBy(Collection<T> list, Function<T, K> keyMapper) {
        // Collectors.groupingBy throws on a null key, so keyMapper must not return null.
        return list == null ? new HashMap<>(16) : list.stream().collect(Collectors.groupingBy(keyMapper));
    }

    public static <T, R> List<R> map(Collection<T> list, Function<T, R> mapper) {
        return list == null ? new ArrayList<>() : list.stream().map(mapper).collect(Collectors.toList());
    }

    public static <T, R> Set<R> mapAsSet(Collection<T> list, Function<T, R> mapper) {
        return list == null ? new HashSet<>() : list.stream().map(mapper).collect(Collectors.toSet());
    }

    public static <T> List<T> filter(Collection<T> list, Predicate<T> predicate) {
        return list == null ? new ArrayList<>() : list.stream().filter(predicate).collect(Collectors.toList());
    }

    public static <T> boolean allMatch(Collection<T> list, Predicate<T> predicate) {
        // A null list counts as all-matching, and so does an empty one, since Stream.allMatch
        // returns true when there are no elements.
        return list == null || list.stream().allMatch(predicate);
    }
}
