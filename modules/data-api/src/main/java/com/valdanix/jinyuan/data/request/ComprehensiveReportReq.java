/*
 * Request holder built with Lombok; it has no generated getters or setters.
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
public class ComprehensiveReportReq {
    String miningAreaId;
    /**
     * Only startTime and endTime can be read from outside the package.
     */
    public String startTime;
    public String endTime;
    Integer offset;
    Integer limit;
    List<String> days;
    Set<String> productLineIds;
    List<String> ids;

}
