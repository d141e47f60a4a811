package com.valdanix.jinyuan.config.util;

import java.util.List;

/**
 * 导入行校验
 */
@FunctionalInterface
public interface ExcelImportValidate<T> {

    /**
     * 校验接口
     *
     * @param data 行信息
     * @return 校验不通过的信息，为空表示通过
     */
    List<String> validate(T data);
}
