/*
 * Carries a paged, sorted query for one device code, a factor code list and a text time range.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SdsDataPageReq {
    private String deviceCode;

    private String endTime;

    private List<String> factorCodes;

    /**
     * pageIndex and pageSize are primitive ints, so a builder call that omits them leaves each at
     * 0, never null.
     */
    private int pageIndex;

    private int pageSize;

    private String sort;

    private String startTime;
}
