/*
 * Filter for assay statistics by mining area, analyst, time range and process flow, with paging;
 * without @Data the fields have no accessors and stay package-private.
 */
package com.valdanix.jinyuan.data.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * 化验项目验证查询条件
 *
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatsAssaySearchDto {
    String miningAreaId;    //矿区id =mining_area_id
    String assayUser;   //分析人员 assay_user

    String startTime;
    String endTime;
    String timeType;
    Integer offset;
    Integer limit;

    /**
     * 流程 1：原矿，2:精矿
     */
    Integer functionType;


}
