/*
 * Compares beans by one named property, read through Hutool's BeanUtil, with an option to reverse
 * the order.
 */
package com.valdanix.jinyuan.config.util;

import cn.hutool.core.bean.BeanUtil;

import java.util.Comparator;

/**
 * 按对象属性比较, 空值排在最后
 */
public class PropertyComparator<T> implements Comparator<T> {

    private final String property;

    private final boolean ascending;

    public PropertyComparator(String property) {
        this(property, true);
    }

    public PropertyComparator(String property, boolean ascending) {
        this.property = property;
        this.ascending = ascending;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(T o1, T o2) {
        Object v1 = BeanUtil.getProperty(o1, property);
        Object v2 = BeanUtil.getProperty(o2, property);
        if (v1 == null || v2 == null) {
            // Nulls are settled before the direction flip, so they stay last in descending order
            // too.
            return v1 == null ? (v2 == null ? 0 : 1) : -1;
        }
        // Non-Comparable values fall back to string order, where "10" sorts before "9".
        int result = v1 instanceof Comparable ? ((Comparable) v1).compareTo(v2) : v1.toString().compareTo(v2.toString());
        return ascending ? result : -result;
    }
}
