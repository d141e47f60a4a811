/*
 * Lets an enum expose a code of any type T, which EnumUtils uses for lookups.
 */
package com.valdanix.jinyuan.patrol.util;

public interface EnumCode<T> {
    T code();
}
