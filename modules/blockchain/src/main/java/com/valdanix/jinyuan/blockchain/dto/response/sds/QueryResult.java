/*
 * Generic page wrapper; rowCount is the overall total, so it can exceed items.size().
 */
package com.valdanix.jinyuan.blockchain.dto.response.sds;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SDS 历史数据的一页: 本页数据与总条数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QueryResult<T> {

    private List<T> items;

    private Long rowCount;
}
