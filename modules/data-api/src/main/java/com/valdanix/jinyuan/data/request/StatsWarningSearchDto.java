/*
 * Carries filter criteria for warning statistics queries, created through the Lombok builder or
 * either constructor; no accessors are generated, so fields are read with package access.
 */
package com.valdanix.jinyuan.data.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * 警情统计查询参数
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatsWarningSearchDto {

    //矿区id
    String miningAreaId;

    //生产线id
    String productLineId;

    //工艺单元id
    String processUnitId;

    //开始日期 yyyy-MM-dd
    String startTime;

    //结束日期 yyyy-MM-dd
    String endTime;

    //时间类型 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义;
    String timeType;

    //统计时间类型
    Integer statsTimeType;

    /**
     * Paging start position, left null when the builder never sets it.
     */
    Integer offset;

    /**
     * Page size, boxed so it can stay null.
     */
    Integer limit;
}
