// Stand-in for the maker's SDK export column definition (title, bean field, optional format).
package com.valdanix.cloud.vfs.lite.base.dto.excel;

import lombok.Data;

import java.io.Serializable;

@Data
public class ExcelColumnDTO implements Serializable {

    private String title;
    private String field;
    private String format;
}
