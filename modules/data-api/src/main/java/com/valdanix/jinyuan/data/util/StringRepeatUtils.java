/*
 * Removes duplicate items from a comma-separated string.
 */
package com.valdanix.jinyuan.data.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;

/**
 * 逗号分隔字符串去重
 */
public class StringRepeatUtils {

    public static String removeRepeatItem(String items) {
        if (items == null || items.isEmpty()) {
            return items;
        }
        // Items are trimmed, blanks dropped, and first occurrences kept in order: " a, b,a,,c"
        // becomes "a,b,c".
        return Arrays.stream(items.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toCollection(LinkedHashSet::new)).stream().collect(Collectors.joining(","));
    }
}
