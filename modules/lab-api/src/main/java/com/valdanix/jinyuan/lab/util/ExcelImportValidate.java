package com.valdanix.jinyuan.lab.util;

import java.util.List;

/**
 * excel导入校验
 *
 */
@FunctionalInterface
public interface ExcelImportValidate<T> {

    /**
     * 校验
     * @param t
     * @return
     */
    List<String> validate(T t);
}
