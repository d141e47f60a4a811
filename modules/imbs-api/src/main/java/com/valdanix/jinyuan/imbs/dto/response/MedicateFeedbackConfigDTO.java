/*
 * Holds the dosing feedback configuration for one production line and mining area. Lombok
 * generates accessors, equality, toString, a builder, and both an empty and an all-fields
 * constructor, so callers can fill it field by field or build it in one call.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import com.valdanix.jinyuan.imbs.dto.MedicateFeedBackLevelDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MedicateFeedbackConfigDTO {
    @Schema(description = "主键")
    private Long id;
    @Schema(description = "产线ID")
    private String productLineId;
    @Schema(description = "矿区ID")
    private String miningAreaId;
    @Schema(description = "正常范围上限")
    private BigDecimal rangeUpper;
    @Schema(description = "正常范围下限")
    private BigDecimal rangeLower;
    @Schema(description = "反馈上限")
    private Integer feedbackMax;
    @Schema(description = "反馈上限")
    private Integer feedbackMin;
    @Schema(description = "ss出水水质范围列表")
    private List<MedicateFeedBackLevelDTO> rangeList;
}
