// Stand-in for the maker's SDK import result: rows read and per-line messages.
package com.valdanix.envcloud.framework.lite.base.dto.excel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExcelReadDTO<T> implements Serializable {

    private List<T> datas;
    private List<ExcelMessageDTO> messages;
}
