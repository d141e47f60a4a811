/*
 * Dropdown option that adds a string mining-area ID to the fields inherited from BaseSel.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "下拉框返回")
public class WarehouseSelRes extends BaseSel{

    @Schema(description = "矿区ID")
    private String miningAreaId;
}
