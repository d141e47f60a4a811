/*
 * Response record for one medicament in the resource library. It carries the medicament's code,
 * name, specification and stock quantity, the owning warehouse, and a nested list of entries, and
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "药剂资源库药剂列表返回")
public class MedicamentResourceList implements Serializable {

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
     * Boxed Double, so it stays null until set.
     */
    @Schema(description = "库存数量")
    private Double quantity;
    @Schema(description = "计量单位")
    private String measureUnit;
    @Schema(description = "所属仓库名称")
    private String warehouseName;
    @Schema(description = "所属仓库ID")
    private Long warehouseId;
    /**
     * Each element is a MedicamentResourcePage, the same element type the supplier-grouped
     * response uses for its medicament list.
     */
    @Schema(description = "供应商列表")
    private List<MedicamentResourcePage> supplierList;
}
