/*
 * Holds one row of the lab report statistics for a mining area and production line at one display
 * time: inlet and outlet water readings, PAC and PAM dosages, and cumulative inlet flow. Lombok
 * generates the accessors, equals, hashCode, toString, a builder and both constructors, and the
 * boxed Double fields stay null when a value is not set.
 */
package com.valdanix.jinyuan.data.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "化验报表统计模型")
public class ProductionStatsDto {
    /**
     * Nothing here builds this key, so whoever fills the object must keep it matching the three
     * fields; for example, area A1 and line L2 give displayTime followed by ":A1:L2".
     */
    @Schema(description = "逻辑上的id displayTime:miningAreaId:productLineId")
    String id;
    /** 展示时间 */
    @Schema(description = "采集时间")
    String displayTime ;

    /** 矿区ID */
    @Schema(description = "矿区ID")
    String miningAreaId;

    /** 矿区名称 */
    @Schema(description = "矿区名称")
    String miningAreaName ;

    /** 生产线ID */
    @Schema(description = "生产线ID")
    String productLineId;

    /** 生产线名称 */
    @Schema(description = "生产线名称")
    String productLineName;

    /* ---------------- 水质与药剂 ---------------- */

    /** 进水SS */
    @Schema(description = "进水SS")
    Double inSs;

    /** 进水温度 */
    @Schema(description = "进水温度")
    Double inWd;

    /** 进水PH */
    @Schema(description = "进水PH")
    Double inPh;

    /** 出水SS */
    @Schema(description = "出水SS")
    Double outSs;

    /** 出水浊度 */
    @Schema(description = "出水浊度")
    Double outZd;

    /** PAC */
    @Schema(description = "PAC")
    Double pac;

    /** PAM */
    @Schema(description = "PAM")
    Double pam;

    /** 进水zd */
    @Schema(description = "进水zd")
    Double inZd;

    /** 出水温度 */
    @Schema(description = "出水温度")
    Double outWd;

    /** 出水PH */
    @Schema(description = "出水PH")
    Double outPh;

    /* ---------------- 累计数据 ---------------- */

    /** 进水累计流量 */
    @Schema(description = "进水累计流量")
    Double cumulativeFlow;
}
