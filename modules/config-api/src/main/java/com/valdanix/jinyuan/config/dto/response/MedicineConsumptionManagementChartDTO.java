/*
 * Groups a list of rate entries under one production line for a chart response; equality and
 * hashing also take in the inherited BaseDTO fields because of callSuper.
 */
package com.valdanix.jinyuan.config.dto.response;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class MedicineConsumptionManagementChartDTO extends BaseDTO {
    @Schema(description = "所属水站id")
    private String productionLineId;
    @Schema(description = "所属水站名称")
    private String productionLineName;

    @Schema(description = "百分比")
    private List<MedicineConsumptionManagementRateDTO> list;
}
