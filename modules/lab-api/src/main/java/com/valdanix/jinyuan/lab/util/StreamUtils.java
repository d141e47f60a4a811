/*
 * Null-tolerant collection helpers: a null source gives an empty result instead of throwing, and
 * each call returns a new mutable ArrayList or HashMap.
 */
package com.valdanix.jinyuan.lab.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 集合转换工具; 空集合得到空结果
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** 逐个转换 */
    public static <T, R> List<R> map(Collection<T> source, Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (source != null) {
            // Mapper results are added as returned, including null, in the source's iteration
            // order.
            source.forEach(t -> result.add(mapper.apply(t)));
        }
        return result;
    }

    /** 转为Map, 键重复时保留第一个 */
    public static <T, K, V> Map<K, V> toMap(Collection<T> source, Function<? super T, ? extends K> key,
                                            Function<? super T, ? extends V> value) {
        Map<K, V> result = new HashMap<>(16);
        if (source != null) {
            // putIfAbsent keeps the first value for each key, so [a→1, a→2] gives {a=1}; a key
            // that is already mapped to null is still replaced by a later value.
            source.forEach(t -> result.putIfAbsent(key.apply(t), value.apply(t)));
        }
        return result;
    }

    /** 逐个放入Map, 允许空值, 键重复时后者覆盖 */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> source, Function<? super T, ? extends K> key,
                                               Function<? super T, ? extends V> value) {
        Map<K, V> result = new HashMap<>(16);
        if (source != null) {
            // A plain put lets the last value win, so [a→1, a→2] gives {a=2}; null keys and values
            // are stored, as HashMap allows.
            source.forEach(t -> result.put(key.apply(t), value.apply(t)));
        }
        return result;
    }
}
