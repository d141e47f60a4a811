/*
 * Dosing abnormality record holding its warning type, affected device, time, location, message and
 * handling status, with accessors and equality from Lombok @Data.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

@Data
@Schema(description = "加药异常记录列表请求")
@Validated
public class DosingAbnormalRecordListRes {

    @Schema(name = "id")
    private Long id;

    @Schema(name = "矿区ID")
    private String miningAreaId;

    @Schema(name = "产线ID")
    private String productLineId;

    @Schema(name = "异常类型 1:前馈预测报警 2:后馈预测报警 3:持续水质异常报警 4:设备报警")
    private Integer warningType;

    @Schema(name = "异常类型 1:前馈预测报警 2:后馈预测报警 3:持续水质异常报警 4:设备报警")
    private String warningTypeName;

    /**
     * Meant only for warning type 4, device alarms, as is deviceCode below.
     */
    @Schema(name = "设备预警分类 1：故障 2:阈值 3：离线 设备预警时必传")
    private Integer equipWarningSubclass;

    @Schema(name = "异常设备编码 设备预警时必传")
    private String deviceCode;

    @Schema(name = "发生时间")
    private LocalDateTime occurTime;

    /**
     * Null, empty or whitespace-only text fails only when a validator actually runs on this
     * object.
     */
    @Schema(name = "发生位置")
    @NotBlank(message = "发生位置不可为空")
    private String occurLocation;

    @Schema(name = "异常提示")
    private String exceptionMessage;

    @Schema(name = "状态 0：未响应 1：已处理 2：已忽略")
    private Integer status;
}
