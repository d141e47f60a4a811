/*
 * Holds an instrument's current status code and numeric value; both are boxed types that can be
 * null.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "仪表实时信息返回")
public class InstrumentRealStatusRes {

    @Schema(description = "实时状态")
    private Integer status;

    @Schema(description = "实时数值")
    private Double dataVal;
}
