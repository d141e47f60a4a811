/*
 * Collection helpers that treat a null source as empty and always return a new mutable ArrayList,
 * HashSet or HashMap, never null.
 */
package com.valdanix.jinyuan.schedule.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 集合的空安全转换
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static <T, R> List<R> map(Collection<T> source, Function<T, R> mapper) {
        List<R> result = new ArrayList<>();
        if (source != null) {
            source.forEach(t -> result.add(mapper.apply(t)));
        }
        return result;
    }

    public static <T, R> Set<R> mapAsSet(Collection<T> source, Function<T, R> mapper) {
        // Duplicates collapse and order is lost; for example, mapping [a, b, a] gives a set of
        // two.
        return new HashSet<>(map(source, mapper));
    }

    public static <T> List<T> filter(Collection<T> source, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            source.stream().filter(predicate).forEach(result::add);
        }
        return result;
    }

    /**
     * 按键分组，键为 null 的元素也归入一组
     */
    public static <T, K> Map<K, List<T>> groupBy(Collection<T> source, Function<T, K> keyMapper) {
        Map<K, List<T>> result = new HashMap<>();
        if (source != null) {
            // Each group's list keeps source order, since elements are appended in iteration
            // order.
            source.forEach(t -> result.computeIfAbsent(keyMapper.apply(t), k -> new ArrayList<>()).add(t));
        }
        return result;
    }

    /**
     * 按键建索引，重复键保留第一个
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> source, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> result = new HashMap<>();
        if (source != null) {
            // The value mapper still runs for duplicates. putIfAbsent treats a key mapped to null
            // as absent, so a null first value is replaced by a later non-null one; for example,
            // values null then 5 leave 5.
            source.forEach(t -> result.putIfAbsent(keyMapper.apply(t), valueMapper.apply(t)));
        }
        return result;
    }
}
