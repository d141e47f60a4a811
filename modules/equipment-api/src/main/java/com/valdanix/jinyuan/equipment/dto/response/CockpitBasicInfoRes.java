/*
 * Response body for the comprehensive cockpit's basic-information panel, holding counts of water
 * treatment plants, production lines, buildings, video feeds and monitoring points plus the
 * planned treatment volume; Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "综合驾驶舱 基础信息返回")
public class CockpitBasicInfoRes {

    @Schema(description = "煤矿水处理厂数量")
    private Integer waterworksNum;

    @Schema(description = "生产线数量")
    private Integer productLineNum;

    @Schema(description = "厂房数量")
    private Integer factoryNum;

    @Schema(description = "计划处理水量")
    private Double sewageTreatmentCapacity;

    @Schema(description = "视频监控数量")
    private Long videoNum;

    @Schema(description = "监测点位数量")
    private Integer monitorPointNum;

}
