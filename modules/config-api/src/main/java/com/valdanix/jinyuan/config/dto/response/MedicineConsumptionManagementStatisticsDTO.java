/*
 * Groups the per-line usage rows of one medicine under that medicine's id and name for a
 * statistics response.
 */
package com.valdanix.jinyuan.config.dto.response;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MedicineConsumptionManagementStatisticsDTO extends BaseDTO {
    @Schema(description = "药剂id")
    private String medicineId;

    @Schema(description = "药剂name")
    private String medicineName;
    /**
     * This list starts as null, because neither an initializer nor the no-argument constructor
     * fills it.
     */
    @Schema(description = "百分比")
    private List<MedicineConsumptionManagementRateDTO> list;
}
