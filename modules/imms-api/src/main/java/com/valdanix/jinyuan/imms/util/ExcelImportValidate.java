/*
 * Checks one parsed row; a non-empty returned list rejects that row.
 */
package com.valdanix.jinyuan.imms.util;

import java.util.List;

@FunctionalInterface
public interface ExcelImportValidate<T> {
    public List<String> validate(T t);
}
