/*
 * Request to handle one abnormal dosing record. Bean Validation requires id and a non-blank
 * remark, and bounds the operation code. The remaining instrument, sampling and timing fields have
 * no constraints and may be null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 加药异常记录处理请求
 */
@Schema(description = "加药异常记录处理请求")
@Data
public class DosingAbnormalRecordDealReq {

    @Schema(description = "id")
    @NotNull(message = "id不可为空")
    private Long id;

    @Schema(description = "处理方式/忽略原因")
    @NotBlank(message = "处理方式/忽略原因不可为空")
    private String dealRemark;

    @Schema(description = "预处理时间")
    private LocalDateTime planDealTime;

    @Schema(description = "操作 1:应用采样值 2:关闭模型 3:开启模型")
    @Min(value = 1,message = "操作的范围为1~3")
    @Max(value = 3,message = "操作的范围为1~3")
    private Integer dealOperate;

    @Schema(description = "应用设备类型")
    private Integer instrumentType;

    @Schema(description = "应用设备编码")
    private String instrumentCode;

    @Schema(description = "采样值")
    private Double samplingValue;

    @Schema(description = "应用时间")
    private Integer applicationTime;
}
