/*
 * Check run on one imported row that returns that row's error messages.
 */
package com.valdanix.jinyuan.equipment.util;

import java.util.List;

@FunctionalInterface
public interface ExcelImportValidate<T> {

    List<String> validate(T data);

}
