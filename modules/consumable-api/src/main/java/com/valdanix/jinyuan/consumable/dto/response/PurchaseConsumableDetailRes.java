/*
 * Purchase detail response pairing one PurchaseConsumableInfo with its list of PurchaseLog flow
 * records, with accessors generated by Lombok's @Data.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Schema(description = "耗材采购详情返回")
@Data
public class PurchaseConsumableDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private PurchaseConsumableInfo info;

    @Schema(description = "流转日志")
    private List<PurchaseLog> logList;
}
