/*
 * Holds a numeric value together with the lower and upper bounds of its range, with Lombok
 * generating accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.imbs.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MedicateFeedBackLevelDTO {
    @Schema(description = "数值")
    Double value;
    @Schema(description = "范围下限")
    Double rangeMin;
    @Schema(description = "范围上限")
    Double rangeMax;
}
