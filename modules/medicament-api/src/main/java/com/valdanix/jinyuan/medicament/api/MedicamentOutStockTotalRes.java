/*
 * Response row for a daily medicament statistic: one medicament with its type, unit and
 * specification in a mining area, with a quantity, an out-store count, and the users and
 * warehouses involved, exposed through Lombok-generated accessors.
 */
package com.valdanix.jinyuan.medicament.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "药剂日统计返回")
public class MedicamentOutStockTotalRes {

    @Schema(description = "药剂ID")
    private Long medicamentId;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "药剂类型")
    private Integer medicamentType;

    @Schema(description = "药剂类型名称")
    private String medicamentTypeName;

    @Schema(description = "药剂单位")
    private String medicamentUnit;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * Quantity is a String here, unlike the Double quantities of the detail request, so it must be
     * parsed before arithmetic.
     */
    @Schema(description = "数量")
    private String quantity;

    @Schema(description = "次数")
    private Integer outStoreNum;

    @Schema(description = "用户ID")
    private String userIds;

    @Schema(description = "领用人名称")
    private String userNames;

    @Schema(description = "仓库ID")
    private String warehouseIds;

    @Schema(description = "仓库名称")
    private String warehouseNames;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "时间")
    private String totalDay;

    @Schema(description = "规格型号")
    private String specification;
}
