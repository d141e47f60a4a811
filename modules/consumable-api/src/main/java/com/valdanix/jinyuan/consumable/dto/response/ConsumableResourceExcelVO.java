/*
 * A stock row shaped for spreadsheet export through easypoi. Only fields marked @Excel become
 * columns, so id, consumableId and warehouseId travel with the row but are not written. Each
 * exported column is 20 wide.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class ConsumableResourceExcelVO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "耗材编码")
    @Excel(name = "耗材编码", width = 20, orderNum = "0")
    private String code;

    @Schema(description = "耗材名称")
    @Excel(name = "耗材名称", width = 20, orderNum = "1")
    private String name;

    @Schema(description = "耗材ID")
    private Long consumableId;

    /**
     * The header reads 执行标准/型号 and differs from the Schema description, so the sheet and the API
     * documentation label this field differently.
     */
    @Schema(description = "规格型号")
    @Excel(name = "执行标准/型号", width = 20, orderNum = "2")
    private String specification;

    /**
     * Column order follows orderNum, not field order: code 0, name 1, specification 2, typeName 3,
     * quantity 4, measureUnit 5, warehouseName 6.
     */
    @Schema(description = "库存数量")
    @Excel(name = "库存数量", width = 20, orderNum = "4")
    private Integer quantity;

    @Schema(description = "耗材分类")
    @Excel(name = "耗材分类", width = 20, orderNum = "3")
    private String typeName;

    @Schema(description = "所属仓库名称")
    @Excel(name = "所属仓库", width = 20, orderNum = "6")
    private String warehouseName;

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "单位")
    @Excel(name = "计量单位", width = 20, orderNum = "5")
    private String measureUnit;

}
