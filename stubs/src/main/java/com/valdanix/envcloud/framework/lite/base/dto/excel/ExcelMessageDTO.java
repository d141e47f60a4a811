// Stand-in for the maker's SDK import message: the sheet line and what is wrong on it.
package com.valdanix.envcloud.framework.lite.base.dto.excel;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ExcelMessageDTO implements Serializable {

    private Integer lineNum;
    private List<String> messages;
}
