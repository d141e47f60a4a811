/*
 * One row of a paged medicament resource listing: the resource's own id; the medicament's code,
 * name, id, specification, stock quantity and unit; the supplier and warehouse ids and names; and
 * the mining area id.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "药剂资源库分页返回")
public class MedicamentResourcePage implements Serializable {

    @Schema(description = "ID")
    private Long id;
    @Schema(description = "药剂编码")
    private String code;
    @Schema(description = "药剂名称")
    private String name;
    @Schema(description = "药剂ID")
    private Long medicamentId;
    @Schema(description = "规格型号")
    private String specification;
    /**
     * Quantity is a Double, so stock can be fractional, and it is null when unset.
     */
    @Schema(description = "库存数量")
    private Double quantity;
    @Schema(description = "计量单位")
    private String medicamentUnit;
    @Schema(description = "供应商ID")
    private Long supplierId;
    @Schema(description = "供应商名称")
    private String supplierName;
    @Schema(description = "所属仓库名称")
    private String warehouseName;
    @Schema(description = "所属仓库ID")
    private Long warehouseId;
    /**
     * Unlike the other ids, the mining area id is a String.
     */
    @Schema(description = "所属矿区ID")
    private String miningAreaId;
}
