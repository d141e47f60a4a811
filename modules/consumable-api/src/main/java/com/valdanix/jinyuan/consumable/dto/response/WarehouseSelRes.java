/*
 * Dropdown option carrying a mining area ID; generated equals and hashCode ignore fields inherited
 * from BaseSel.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Schema(description = "下拉框返回")
@EqualsAndHashCode(callSuper = false)
@Data
public class WarehouseSelRes extends BaseSel {

    @Schema(description = "矿区ID")
    private String miningAreaId;

}
