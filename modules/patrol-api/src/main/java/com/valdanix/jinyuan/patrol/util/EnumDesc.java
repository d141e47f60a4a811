/*
 * Lets an enum expose a text description that EnumUtils uses for reverse lookup.
 */
package com.valdanix.jinyuan.patrol.util;

public interface EnumDesc {
    String desc();
}
