/*
 * Item returned by the frequency/flow paged query, placing each frequency and flow pair under a
 * mining area, a production line and a pump code.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "频率流量分页返回")
public class FrequencyFlowPageRes {
    @Schema(description = "ID")
    private Long id;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "频率")
    private Integer frequency;

    /**
     * Flow is a Double and frequency an Integer, so either may be null.
     */
    @Schema(description = "流量")
    private Double flow;

    @Schema(description = "加药泵编码")
    private String dosagePumpCode;
}
