/*
 * Report search criteria covering time range, paging and area, product line or record ID filters;
 * it has no @Data, so fields are read directly by same-package code.
 */
package com.valdanix.jinyuan.data.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ReportSearchReq {

    String miningAreaId;
    String startTime;
    String endTime;
    String timeType;

    Integer offset;
    Integer limit;
    List<String> ids;
    /**
     * 矿场ID
     */
    List<String> miningAreaIds;
    /**
     * 产线ID
     */
    List<String> productLineIds;


}
