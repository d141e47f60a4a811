/*
 * Request to update one day's medicament out-store figure for a mining area and medicament type;
 * the date and kilogram quantity are strings.
 */
package com.valdanix.jinyuan.medicament.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "药剂出库更新请求")
public class MedicamentOutStoreUpdReq {

    @Schema(description = "统计日期")
    private String totalDay;

    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "类型")
    private Integer medicamentType;

    @Schema(description = "数量（kg）")
    private String quantity;
}
