/*
 * Holds reach-rate search criteria: mining area, time window and type, paging, id and product-line
 * filters, and a code. Instances come from the Lombok builder or constructors.
 */
package com.valdanix.jinyuan.data.request;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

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

    List<String> ids;

    Integer type;

    Set<String> productLineIds;

    String code;
}
