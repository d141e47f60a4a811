/*
 * Describes one row of a medicament resource Excel export. EasyPoi writes only the fields that
 * carry @Excel, placing them as columns by orderNum rather than by declaration order. The ID
 * fields stay on the object but never reach the sheet.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class MedicamentResourceExcelVO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "药剂编码")
    @Excel(name = "药剂编码", width = 20, orderNum = "0")
    private String code;

    @Schema(description = "药剂名称")
    @Excel(name = "药剂名称", width = 20, orderNum = "1")
    private String name;

    @Schema(description = "药剂ID")
    private Long medicamentId;

    @Schema(description = "规格型号")
    @Excel(name = "执行标准/型号", width = 20, orderNum = "2")
    private String specification;

    /**
     * orderNum is a string, and quantity takes column 4, after the supplier column (3), even
     * though supplierName is declared later.
     */
    @Schema(description = "库存数量")
    @Excel(name = "库存数量", width = 20, orderNum = "4")
    private Double quantity;

    @Schema(description = "供应商ID")
    private Long supplierId;

    @Schema(description = "供应商名称")
    @Excel(name = "供应商", width = 20, orderNum = "3")
    private String supplierName;

    @Schema(description = "所属仓库名称")
    @Excel(name = "所属仓库", width = 20, orderNum = "6")
    private String warehouseName;

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    /**
     * Declared last, yet placed as column 5, between quantity (4) and warehouse (6).
     */
    @Schema(description = "单位")
    @Excel(name = "计量单位", width = 20, orderNum = "5")
    private String medicamentUnit;

}
