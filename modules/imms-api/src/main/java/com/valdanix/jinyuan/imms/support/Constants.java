/*
 * Shared string constants: a table name prefix and a dot separator.
 */
package com.valdanix.jinyuan.imms.support;

public class Constants {
    public static final String TABLE_PREFIX="sample_";
    public static final String POINT=".";
}
