// Stand-in for the maker's SDK page wrapper of the data package: total count and one page of rows.
package com.valdanix.cloud.vfs.data.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataStore<T> implements Serializable {

    private long total;
    private List<T> rows;
}
