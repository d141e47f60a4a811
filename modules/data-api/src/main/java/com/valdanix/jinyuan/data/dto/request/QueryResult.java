/*
 * Pairs a list of rows of any type with a total row count, so a caller can page through results.
 */
package com.valdanix.jinyuan.data.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SDS历史数据的一页: 本页各行与总行数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QueryResult<T> {

    private List<T> items;

    /**
     * Boxed Long, so a response without a count leaves it null rather than zero.
     */
    private Long rowCount;
}
