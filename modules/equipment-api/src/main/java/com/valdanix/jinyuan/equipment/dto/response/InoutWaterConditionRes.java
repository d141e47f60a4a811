/*
 * Single condition that pairs an integer operation code with a numeric comparison value.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class InoutWaterConditionRes {

    @Schema(description = "运算")
    private Integer operation;

    @Schema(description = "值")
    private Double conditionVal;
}
