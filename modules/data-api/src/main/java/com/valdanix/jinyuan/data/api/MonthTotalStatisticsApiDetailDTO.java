/*
 * Holds one row of a monthly statistics report, with Lombok giving accessors, a builder and both
 * constructors, and Swagger annotations describing each field.
 */
package com.valdanix.jinyuan.data.api;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "月度统计报表列表明细返回")
public class MonthTotalStatisticsApiDetailDTO {

    private String id;

    @Schema(description = "日期")
    private String totalDate;
    @Schema(description = "产线水站")
    private String productionLineId;
    @Schema(description = "产线水站")
    private String productionLineName;

    /**
     * Boxed Double, so a missing intake value can stay null instead of defaulting to zero.
     */
    @Schema(description = "进水")
    private Double waterIntake;

}
