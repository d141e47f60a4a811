/*
 * Row of a paged list of medicament stock-out orders, carrying the order code, mining area,
 * warehouse and two timestamps. Lombok @Data supplies the accessors.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class MedicamentOutStockPage {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "出库单编码")
    private String code;

    /**
     * The mining area ID is a String, while the warehouse ID below is a Long.
     */
    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属矿区")
    private String miningAreaName;

    @Schema(description = "所属仓库")
    private String warehouseName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "出库时间")
    private LocalDateTime outStoreTime;

}
