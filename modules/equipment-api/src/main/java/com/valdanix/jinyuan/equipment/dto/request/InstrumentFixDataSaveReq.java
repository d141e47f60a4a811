package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 仪表 新增修改请求实体
 */
@Data
@Schema(description = "仪表新增请求")
public class InstrumentFixDataSaveReq {

    /**id 修改时传递 */
    @Schema(description = "id 修改时传递")
    @NotNull(message = "id不能为空！")
    private Long id;

    /** 固定值*/
    @Schema(description = "固定值")
    @Max(value=1000000,message = "固定值过大，不能超过1000000！")
    @Min(value=0,message = "固定值过不能小于0！")
    private Double fixData;

    /** 固定值是否开启*/
    @Schema(description = "固定值是否开启")
    @NotNull(message = "固定值是否开启不能为空！")
    private Boolean fixDataOpen;

}
