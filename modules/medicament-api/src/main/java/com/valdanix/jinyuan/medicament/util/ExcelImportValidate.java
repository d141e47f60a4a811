package com.valdanix.jinyuan.medicament.util;

import java.util.List;

/**
 * Row validator. A null or empty list means the row passes; ExcelUtils keeps the row in both
 * cases.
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
