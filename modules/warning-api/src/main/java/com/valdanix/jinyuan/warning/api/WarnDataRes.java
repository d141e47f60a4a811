/*
 * Returns one warning record to other services, with its source, status, time range, mining area,
 * linked business type, and AI scene and level.
 */
package com.valdanix.jinyuan.warning.api;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * A warning record that is linked to business records; businessId holds the linked ids joined by commas.
 */
@Data
@Schema(description = "业务预警返回")
public class WarnDataRes {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "预警状态")
    private Integer status;

    /**
     * Start and end times travel as text rather than typed dates, so callers parse them
     * themselves.
     */
    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "业务类型")
    private Integer businessType;

    /**
     * Split on commas to get each linked id.
     */
    @Schema(description = "业务ID，多个以逗号分隔")
    private String businessId;

    @Schema(description = "AI场景类型")
    private String sceneType;

    @Schema(description = "AI报警等级")
    private AiWarningLevelEnum aiWarningLevel;
}
