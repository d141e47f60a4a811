/*
 * A single property filter for pulling AI warnings, pairing a property code with an operation and
 * a number.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "ai预警拉取操作")
public class AIWarningPullOperation {

    @Schema(description = "编码")
    private String code;


    @Schema(description = "操作")
    private String operate;


    /**
     * The value is a primitive long, so it reads 0 when never set.
     */
    @Schema(description = "值")
    private long value;
}
