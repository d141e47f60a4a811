/*
 * Carries one medicine's per-ton consumption figures as a serializable response object, with
 * Lombok @Data generating its accessors, equality and toString.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
public class MedicineConsumptionCockpitDetailDTO implements Serializable {
    @Schema(description = "药剂id")
    private String medicineId;
    @Schema(description = "药剂name")
    private String medicineName;

    @Schema(description = "吨水药耗环比")
    private String consumptionM;

    @Schema(description = "吨水药耗kg")
    private Double consumption;
}
