/*
 * Carries a new or edited dosing abnormal record; Bean Validation rejects a missing area, line,
 * type, time, location, message or status, and Lombok @Data supplies the accessors.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

@Data
@Schema(description = "加药异常记录新增请求")
@Validated
public class DosingAbnormalRecordSaveReq {

    @Schema(name = "id 编辑必传")
    private Long id;

    @NotBlank(message = "矿区ID不可为空")
    @Schema(name = "矿区ID")
    private String miningAreaId;

    @NotBlank(message = "产线ID不可为空")
    @Schema(name = "产线ID")
    private String productLineId;

    @NotNull(message = "异常类型不可为空")
    @Schema(name = "异常类型  1:前馈预测报警 2:后馈预测报警 3:持续水质异常报警 4:设备报警 5:泵频报警")
    private Integer warningType;

    /**
     * Codes are 1 fault, 2 threshold and 3 offline; no annotation here requires this field or
     * deviceCode, even when warningType is 4.
     */
    @Schema(name = "设备预警分类 1：故障 2:阈值 3：离线 设备预警时必传")
    private Integer equipWarningSubclass;

    @Schema(name = "异常设备编码 设备预警时必传")
    private String deviceCode;

    @Schema(name = "发生时间")
    @NotNull(message = "发生时间不可为空")
    private String occurTime;

    @Schema(name = "发生位置")
    @NotBlank(message = "发生位置不可为空")
    private String occurLocation;

    @Schema(name = "异常提示")
    @NotBlank(message = "异常提示不可为空")
    private String exceptionMessage;

    @Schema(name = "状态 0：未响应 1：已处理 2：已忽略")
    @NotNull(message = "状态不可为空")
    private Integer status;
}
