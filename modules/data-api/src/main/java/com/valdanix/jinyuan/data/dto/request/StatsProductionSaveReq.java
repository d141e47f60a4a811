/*
 * Request body holding one production-statistics record for a mining area and production line:
 * inlet and outlet water readings, PAC and PAM amounts, and initial computed SS and turbidity
 * values.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * requests are equal only if all readings match.
 */
@Data
public class StatsProductionSaveReq {

    @Schema(description = "逻辑上的id displayTime:miningAreaId:productLineId")
    String id;

    @Schema(description = "采集时间")
    String displayTime;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "矿区名称")
    String miningAreaName;

    @Schema(description = "生产线ID")
    String productLineId;

    @Schema(description = "生产线名称")
    String productLineName;

    /**
     * Readings are boxed Double, so each can be null when a value is absent.
     */
    @Schema(description = "进水SS")
    Double inSs;

    @Schema(description = "进水温度")
    Double inWd;

    @Schema(description = "进水PH")
    Double inPh;

    @Schema(description = "出水SS")
    Double outSs;

    @Schema(description = "出水浊度")
    Double outZd;

    @Schema(description = "PAC")
    Double pac;

    @Schema(description = "PAM")
    Double pam;

    @Schema(description = "进水zd")
    Double inZd;

    @Schema(description = "出水温度")
    Double outWd;

    @Schema(description = "出水PH")
    Double outPh;

    /**
     * These private fields still get Lombok accessors, like the package-private fields above.
     */
    @Schema(description = "进水SS(初始计算值)")
    private Double oldInSs;

    @Schema(description = "出水SS(初始计算值)")
    private Double oldOutSs;

    @Schema(description = "出水浊度(初始计算值)")
    private Double oldOutZd;

}
