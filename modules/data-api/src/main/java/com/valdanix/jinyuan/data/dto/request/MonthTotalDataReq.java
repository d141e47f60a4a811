/*
 * Holds a monthly totals query filter: start and end dates as unparsed strings, a mining area ID
 * and the report type as a plain integer key.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class MonthTotalDataReq implements Serializable {
    /**
     * 开始时间
     */
    @Schema(description = "开始时间")
    private String startDate;
    /**
     * 结束时间
     */
    @Schema(description = "结束时间")
    private String endDate;
    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * 报表类型
     */
    @Schema(description = "报表类型")
    private Integer monthTotalTypeKey;
}
