/*
 * Collection helpers that treat a null input as empty and always return a new collection rather
 * than null.
 */
package com.valdanix.jinyuan.equipment.util;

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
 * Null-safe collection shortcuts.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Keeps the first value for a repeated key.
     */
    public static <T, K, V> Map<K, V> toMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            // putIfAbsent also replaces a key that is currently mapped to null, so a null value
            // gives way to the next value for that key. Both mappers run for every element,
            // repeated keys included.
            list.forEach(e -> map.putIfAbsent(keyMapper.apply(e), valueMapper.apply(e)));
        }
        return map;
    }

    /**
     * Keeps the last value for a repeated key; null values are allowed.
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> list, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            // A later element overwrites an earlier one with the same key. For example, keys a, b,
            // a with values 1, 2, 3 give a=3 and b=2.
            list.forEach(e -> map.put(keyMapper.apply(e), valueMapper.apply(e)));
        }
        return map;
    }

    public static <T, R> List<R> map(Collection<T> list, Function<T, R> mapper) {
        // The result follows the iteration order of the input collection.
        return list == null ? new ArrayList<>() : list.stream().map(mapper).collect(Collectors.toList());
    }

    public static <T, R> Set<R> mapAsSet(Collection<T> list, Function<T, R> mapper) {
        return list == null ? new HashSet<>() : list.stream().map(mapper).collect(Collectors.toSet());
    }

    public static <T> List<T> filter(Collection<T> list, Predicate<T> predicate) {
        return list == null ? new ArrayList<>() : list.stream().filter(predicate).collect(Collectors.toList());
    }
}
