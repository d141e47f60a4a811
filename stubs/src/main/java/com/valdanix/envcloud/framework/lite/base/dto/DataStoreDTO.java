// Stand-in for the maker's SDK page wrapper: total count and the rows of one page. It is the vfs page
// wrapper under the framework's package: service implementations return this one where their interfaces
// and controllers declare the vfs one.
package com.valdanix.envcloud.framework.lite.base.dto;

import java.util.List;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class DataStoreDTO<T> extends com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO<T> {

    public DataStoreDTO(Long total, List<T> rows) {
        super(total, rows);
    }
}
