/*
 * Response pairing one medicament's ID, name and unit with a list of BaseSel supplier entries;
 * Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Schema(description = "药剂关联供应商返回")
@Data
public class SupplierMedicamentDetail implements Serializable {

    @Schema(description = "药剂ID")
    private Long medicalId;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "药剂单位")
    private String unit;

    @Schema(description = "供应商ID")
    private List<BaseSel> supplierSel;

}
