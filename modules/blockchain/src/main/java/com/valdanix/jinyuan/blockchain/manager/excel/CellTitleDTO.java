/*
 * Holds a name together with a start and an end column index.
 */
package com.valdanix.jinyuan.blockchain.manager.excel;

import lombok.Data;

@Data
public class CellTitleDTO {
    private String name;
    private int startColumn;
    private int endColumn;

}
