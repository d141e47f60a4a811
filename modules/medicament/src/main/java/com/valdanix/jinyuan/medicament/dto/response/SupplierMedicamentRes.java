/*
 * One supplier-medicament pairing, shown with the medicament's code, name, specification and unit
 * next to the link's ids.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 供应商药剂
 */
@Data
@Schema(description = "供应商药剂")
public class SupplierMedicamentRes implements Serializable {

    /**
     * id, supplierId and medicamentId match the three SupplierMedicament columns; the remaining
     * fields match Medicament field names.
     */
    @Schema(description = "ID")
    private Long id;

    @Schema(description = "供应商ID")
    private Long supplierId;

    @Schema(description = "药剂ID")
    private Long medicamentId;

    @Schema(description = "药剂编码")
    private String code;

    @Schema(description = "药剂名称")
    private String name;

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "计量单位")
    private String unit;
}
