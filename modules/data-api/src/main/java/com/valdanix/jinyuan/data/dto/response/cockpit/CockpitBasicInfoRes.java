/*
 * Response body for the cockpit's basic information panel, holding facility, line, video and
 * monitoring point counts plus planned treatment volume; Lombok supplies accessors and equality,
 * and @Schema feeds the OpenAPI documentation.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

/**
 * @description: 综合驾驶舱 基础信息返回
 **/
@Schema(description = "综合驾驶舱 基础信息返回")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CockpitBasicInfoRes {

    @Schema(description = "煤矿水处理厂数量")
    private Integer waterworksNum;

    @Schema(description = "生产线数量")
    private Integer productLineNum;

    @Schema(description = "厂房数量")
    private Integer factoryNum;

    /**
     * The only non-integer figure here, kept as a Double unlike the counts around it.
     */
    @Schema(description = "计划处理水量")
    private Double sewageTreatmentCapacity;

    @Schema(description = "视频监控数量")
    private Integer videoNum;

    @Schema(description = "监测点位数量")
    private Integer monitorPointNum;

}
