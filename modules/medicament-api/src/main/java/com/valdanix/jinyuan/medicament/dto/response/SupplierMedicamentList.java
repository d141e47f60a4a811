/*
 * Flat response carrying one medicament's ID and name with a single supplier's ID and name, unlike
 * SupplierMedicamentDetail, which holds a supplier list; Lombok generates accessors.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Schema(description = "供应商药剂关联返回")
@Data
public class SupplierMedicamentList implements Serializable {

    @Schema(description = "药剂ID")
    private Long medicalId;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "供应商ID")
    private Long supplierId;

    @Schema(description = "供应商名才能")
    private String supplierName;
}
