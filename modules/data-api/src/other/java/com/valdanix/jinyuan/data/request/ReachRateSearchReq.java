/*
 * Criteria for the selected-output share query by area, time range, paging and type; ids is a List
 * that keeps order and duplicates, while product line IDs are a deduplicating Set.
 */
package com.valdanix.jinyuan.data.request;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * 入选产量占比查询
 *
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReachRateSearchReq {


    String miningAreaId;
    String startTime;
    String endTime;
    String timeType;

    Integer offset;
    Integer limit;
    /**
     * 产线ID /生产报表的ID
     */
    List<String> ids;

    //0 入仓量 /1 入磨量
    Integer type;
    /**
     * 产线ID
     */
    Set<String> productLineIds;




}
