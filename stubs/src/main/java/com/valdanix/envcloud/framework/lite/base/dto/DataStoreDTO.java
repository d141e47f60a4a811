// Stand-in for the maker's SDK page wrapper: total count and the rows of one page.
package com.valdanix.envcloud.framework.lite.base.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataStoreDTO<T> implements Serializable {

    private Long total;
    private List<T> rows;
}
