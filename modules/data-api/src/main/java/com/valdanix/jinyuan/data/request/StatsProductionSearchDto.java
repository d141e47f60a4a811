/*
 * Production query filter with a single area ID or a list of area IDs, a time range and paging;
 * product line IDs sit in a Set, so duplicates collapse.
 */
package com.valdanix.jinyuan.data.request;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * 生产实时数据查询条件
 *
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatsProductionSearchDto {
    String miningAreaId;    //矿区id
    Set<String> productLineIds;
    String startTime;
    String endTime;
    String timeType;

    Integer offset;
    Integer limit;
    List<String> miningAreaIds;



}
