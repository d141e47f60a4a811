/*
 * Holds one production line's PAC and PAM dosing settings as a Lombok data object with a builder
 * and both constructors; each chemical has a configured concentration, a conversion multiple and
 * an actual concentration, all nullable Double values.
 */
package com.valdanix.jinyuan.imbs;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 配置详情对象
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConcentrationConfigDetailDTO {

    @Schema(description = "产线ID")
    private String productLineId;
    @Schema(description = "PAC 加药浓度")
    private Double pacConcentration;
    @Schema(description = "PAC转换倍数")
    private Double pacMultipleNum;
    /**
     * Kept as its own field; nothing in this class computes it from the concentration and multiple
     * above.
     */
    @Schema(description = "实际 PAC 加药浓度")
    private Double pacActualConcentration;
    @Schema(description = "PAM 加药浓度")
    private Double pamConcentration;
    @Schema(description = "PAM转换倍数")
    private Double pamMultipleNum;
    @Schema(description = "实际 PAM 加药浓度")
    private Double pamActualConcentration;
}
