/*
 * One row of the SS relation table, pairing an influent SS value with its dosage per ton of water.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

/**
 * SS关系设置list保存实体
 */
@Data
@Schema(description = "SS关系设置list保存实体")
@Validated
public class SsRelationSettingListReq {

    /**
     * Null fails; zero or negative values still pass.
     */
    @Schema(description = "进水SS")
    @NotNull(message = "进水SS不可为空")
    private Double ss;

    @Schema(description = "SS吨水药耗")
    @NotNull(message = "SS吨水药耗不可为空")
    private Double tonDosageAmount;
}
