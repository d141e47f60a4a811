/*
 * Bundles one ConsumableInStoreInfo with a list of PurchaseLog entries as one serializable
 * response; Lombok's @Data generates its accessors and equality.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@Schema(description = "耗材入库详情返回")
public class ConsumableInStoreDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private ConsumableInStoreInfo info;

    @Schema(description = "流转日志")
    private List<PurchaseLog> logList;
}
