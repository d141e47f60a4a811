/*
 * Holds a column index with a start and end row; Lombok generates the accessors.
 */
package com.valdanix.jinyuan.data.manager.excel;

import lombok.Data;

@Data
public class MergeCellDTO {
    private int cellIndex;

    private int startRow;

    private int endRow;

}
