package com.valdanix.jinyuan.warning.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Null-safe list and map building over collections.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * A null source gives an empty, modifiable list; null results of the mapper are kept.
     */
    public static <T, R> List<R> map(Collection<T> source, Function<T, R> mapper) {
        List<R> result = new ArrayList<>();
        if (source != null) {
            source.forEach(t -> result.add(mapper.apply(t)));
        }
        return result;
    }

    /**
     * Indexes the items by key; the first item wins on a repeated key and null values are kept.
     */
    public static <T, K, V> Map<K, V> putToMap(Collection<T> source, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        Map<K, V> result = new HashMap<>();
        if (source != null) {
            source.forEach(t -> {
                K key = keyMapper.apply(t);
                // Uses containsKey rather than a null check, so a null value or null key still
                // blocks later duplicates, and valueMapper never runs for them.
                if (!result.containsKey(key)) {
                    result.put(key, valueMapper.apply(t));
                }
            });
        }
        return result;
    }
}
