package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 采样值配置记录请求Vo
 * </p>
 */
@Schema(description = "采样值配置记录请求Vo")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamplingValueSetRecordVo {

    /** 矿区ID */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /** 产线ID */
    @Schema(description = "产线ID")
    private String productLineId;

    /** 仪表编码 */
    @Schema(description = "仪表编码")
    private String instrumentCode;

    /** 创建人 */
    @Schema(description = "创建人")
    private String createUser;

    /** 更新人 */
    @Schema(description = "更新人")
    private String updateUser;

    /** 开始时间 */
    @Schema(description = "开始时间")
    private LocalDateTime validStartTime;

    /** 结束时间 */
    @Schema(description = "结束时间")
    private LocalDateTime validEndTime;

    /** 采样值 */
    @Schema(description = "采样值")
    private Double samplingValue;

    /** 应用时间 */
    @Schema(description = "应用时间")
    private Integer applicationTime;

    /**
     * 创建时间
     */
    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
