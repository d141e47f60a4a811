// Stand-in for the maker's SDK imported cell: its rule, the value read, the converted value and messages.
package com.valdanix.cloud.vfs.lite.base.excel;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ExcelImportCell {

    private ExcelImportField field;
    private Object sourceValue;
    private Object targetValue;
    private List<String> messages = new ArrayList<>();
}
