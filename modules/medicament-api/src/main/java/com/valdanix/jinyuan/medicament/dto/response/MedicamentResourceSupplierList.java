/*
 * Response record that groups resource-library stock by supplier within a warehouse. It holds the
 * supplier's identity and stock quantity, plus the medicaments under it as MedicamentResourcePage
 * entries.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "药剂资源库供应商列表返回")
public class MedicamentResourceSupplierList implements Serializable {

    @Schema(description = "ID")
    private Long id;
    /**
     * Boxed Double, so it stays null until set.
     */
    @Schema(description = "库存数量")
    private Double quantity;
    @Schema(description = "供应商ID")
    private Long supplierId;
    @Schema(description = "供应商名称")
    private String supplierName;
    @Schema(description = "所属仓库名称")
    private String warehouseName;
    @Schema(description = "所属仓库ID")
    private Long warehouseId;
    @Schema(description = "药剂列表")
    private List<MedicamentResourcePage> medicamentList;
}
