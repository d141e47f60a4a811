package com.valdanix.jinyuan.equipment.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of SDS history data: the rows of the page and the total row count.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QueryResult<T> {

    private List<T> items;

    /**
     * Total across all pages, so it can exceed items.size().
     */
    private Long rowCount;
}
