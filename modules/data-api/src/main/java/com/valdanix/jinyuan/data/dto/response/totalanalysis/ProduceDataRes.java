/*
 * Holds production figures for water treated and chemicals used, total and split into PAC and PAM.
 * All values are strings.
 */
package com.valdanix.jinyuan.data.dto.response.totalanalysis;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 生产数据: 处理水量与药耗
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProduceDataRes {

    @Schema(description = "处理水量")
    private String sewageTreatmentCapacity;

    /**
     * Whether the total equals the PAC plus PAM figures is not enforced here.
     */
    @Schema(description = "药耗")
    private String chemicalsConsumption;

    @Schema(description = "PAC药耗")
    private String pacChemicalsConsumption;

    @Schema(description = "PAM药耗")
    private String pamChemicalsConsumption;
}
