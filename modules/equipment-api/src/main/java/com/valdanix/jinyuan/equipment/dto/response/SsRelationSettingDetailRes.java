/*
 * Response DTO for an SS relation setting, pairing an SS value with a dosage per ton of water
 * under a record ID; Lombok supplies a builder plus no-arg and all-args constructors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description: 实体类
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "SS关系设置返回")
public class SsRelationSettingDetailRes {
    @Schema(description = "ID")
    private Long id;

    /**
     * Boxed, so a builder that skips it leaves null.
     */
    @Schema(description = "SS")
    private Double ss;

    @Schema(description = "吨水药耗")
    private Double tonDosageAmount;

}
