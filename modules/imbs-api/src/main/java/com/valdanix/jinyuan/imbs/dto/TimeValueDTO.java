/*
 * One time-stamped numeric reading, used as the element of the series lists in the analysis
 * response DTOs.
 */
package com.valdanix.jinyuan.imbs.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 时间点的值
 */
@Data
public class TimeValueDTO {
    @Schema(description = "时间")
    private LocalDateTime time;

    @Schema(description = "值")
    private Double value;
}
