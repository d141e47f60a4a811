/*
 * Describes one medicine for a response: its name and code, a conversion coefficient and its unit
 * price in yuan per kilogram.
 */
package com.valdanix.jinyuan.config.dto.response;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality covers the BaseDTO fields as well as the four declared here.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MedicineManagementDTO extends BaseDTO {
    @Schema(description = "药剂名称")
    private String medicineName;
    @Schema(description = "换算系数")
    private Double coefficient;
    @Schema(description = "药剂编码")
    private String medicineCode;
    @Schema(description = "药剂单价(元/kg)")
    private Double unitPrice;
}
