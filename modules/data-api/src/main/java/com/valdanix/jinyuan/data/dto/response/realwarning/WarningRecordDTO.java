/*
 * Holds the full form of one warning record: source, status, times, duration, relief and offline
 * codes, where it occurred, and the business object it belongs to.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 预警记录(warning_record_data)的一行
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarningRecordDTO {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "预警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "状态")
    private Integer status;

    /**
     * Times are strings, while the duration is a separate number, so both are filled
     * independently.
     */
    @Schema(description = "预警开始时间")
    private String startTime;

    @Schema(description = "预警结束时间")
    private String endTime;

    /**
     * Measured in seconds. Long leaves room for long-running warnings and is null when no duration
     * is set.
     */
    @Schema(description = "预警持续时长(秒)")
    private Long duration;

    @Schema(description = "解除预警标识")
    private Integer relieveSign;

    /**
     * Only meaningful for offline warnings; any other value is not rejected here.
     */
    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;

    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "产线")
    private String productLineId;

    @Schema(description = "工艺单元")
    private String processUnitId;

    /**
     * Together, businessType and businessId identify the object the warning belongs to.
     */
    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "业务ID")
    private String businessId;
}
