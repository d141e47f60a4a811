/*
 * Response for the cockpit's operating-data analysis of one water station. It carries inflow and
 * outflow volumes with their change against the previous period, and counts of monitoring results;
 * Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "运行数据分析")
public class CockpitDataAnalysis implements Serializable {
    @Schema(description = "水站")
    private String processLineId;
    @Schema(description = "水站名称")
    private String processLineName;
    @Schema(description = "进水")
    private Double waterIntake;
    /**
     * Numeric change in inflow; the String field below holds a text form under the same
     * description.
     */
    @Schema(description = "进水环比")
    private Double waterIntakeQoq;
    @Schema(description = "进水环比")
    private String waterIntakeQoqRate;
    @Schema(description = "出水")
    private Double effluent;
    @Schema(description = "出水环比(和上日比)")
    private Double effluentQoq;

    @Schema(description = "出水环比(和上日比)")
    private String effluentQoqRate;
    /**
     * The counters and the rate start at 0 rather than null, so a station with no monitoring
     * results still reports zeros.
     */
    @Schema(description = "监测数据总数")
    private Integer monitorNum = 0;
    @Schema(description = "监测达标数量")
    private Integer reachNum = 0;
    @Schema(description = "数据未达标数量")
    private Integer noReachNum = 0;
    @Schema(description = "达标率")
    private Integer reachRate= 0;


}
