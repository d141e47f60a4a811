/*
 * Null-tolerant collection helpers, each returning a new empty mutable collection for a null
 * input. map and mapAsSet collect mapped values into a list or set. toMap keeps the first value
 * for each non-null key, and putToMap lets the last value win.
 */
package com.valdanix.jinyuan.imbs.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 集合的常用转换；集合为空时返回空的可变结果
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static <T, R> List<R> map(Collection<T> list, Function<T, R> fn) {
        return list == null ? new ArrayList<>() : list.stream().map(fn).collect(Collectors.toList());
    }

    public static <T, R> Set<R> mapAsSet(Collection<T> list, Function<T, R> fn) {
        // Collectors.toSet drops duplicate results, so ids mapped to 1, 1, 2 give {1, 2}.
        return list == null ? new java.util.HashSet<>() : list.stream().map(fn).collect(Collectors.toSet());
    }

    /**
     * 转成 Map：key 为空的元素跳过，key 重复时保留第一个，value 可以为空
     */
    public static <T, K, V> Map<K, V> toMap(Collection<T> list, Function<T, K> keyFn, Function<T, V> valueFn) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            for (T t : list) {
                K key = keyFn.apply(t);
                if (key != null && !map.containsKey(key)) {
                    // Example: keys a, b, a with values 1, 2, 3 give {a=1, b=2}. A null key skips
                    // the element without calling valueFn.
                    map.put(key, valueFn.apply(t));
                }
            }
        }
        return map;
    }

    /**
     * 转成 Map：key 重复时后面的覆盖前面的
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> list, Function<T, K> keyFn, Function<T, V> valueFn) {
        Map<K, V> map = new HashMap<>(16);
        if (list != null) {
            // The same input gives {a=3, b=2}, and all null keys share one HashMap entry.
            list.forEach(t -> map.put(keyFn.apply(t), valueFn.apply(t)));
        }
        return map;
    }
}
