// Stand-in for the maker's SDK import column rule: key, title, type, required, length and a
// converter that may add messages.
package com.valdanix.cloud.vfs.lite.base.excel;

import lombok.Builder;
import lombok.Getter;

import java.util.List;
import java.util.function.BiFunction;

@Getter
@Builder
public class ExcelImportField {

    private String key;
    private String title;
    private Class<?> type;
    private Boolean required;
    private Integer length;
    /** (messages, source value) -> target value; adds to messages when the value is wrong. */
    private BiFunction<List<String>, Object, Object> convertFunction;
}
