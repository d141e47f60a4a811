/*
 * Response row for a paged query of dosing abnormality records, giving where and when an
 * abnormality occurred, its type, the message shown and how it was handled. Lombok's @Data
 * supplies getters, setters and value-based equals and hashCode, so every field is a plain mutable
 * property.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 加药异常记录-响应实体
 */
@Data
@Schema(description = "加药异常记录分页请求返回")
public class DosingAbnormalRecordPageRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属产线ID")
    private String productLineId;

    @Schema(description = "发生位置")
    private String occurLocation;

    /**
     * The numeric type code travels beside its display text in warningTypeName, and nothing in
     * this class ties the two together.
     */
    @Schema(description = "异常类型")
    private Integer warningType;

    @Schema(description = "异常类型名称")
    private String warningTypeName;

    @Schema(description = "设备预警分类")
    private Integer equipWarningSubclass;

    @Schema(description = "发生时间")
    private LocalDateTime occurTime;

    @Schema(description = "异常提示")
    private String exceptionMessage;

    @Schema(description = "处理方式/忽略原因")
    private String dealRemark;

    @Schema(description = "预处理时间")
    private LocalDateTime planDealTime;

    @Schema(description = "响应时间")
    private LocalDateTime createTime;

    @Schema(description = "处理人")
    private String createUser;

    @Schema(description = "异常设备编码")
    private String deviceCode;

}
