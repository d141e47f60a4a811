// Stand-in for the maker's SDK imported row (0-based sheet row number and its cells).
package com.valdanix.cloud.vfs.lite.base.excel;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ExcelImportRow {

    private int rowNum;
    private List<ExcelImportCell> cells = new ArrayList<>();

    public boolean hasError() {
        return cells.stream().anyMatch(c -> !c.getMessages().isEmpty());
    }
}
