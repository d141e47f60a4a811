/*
 * Detail response for an outbound record, pairing its basic info with the list of flow log
 * entries.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@Schema(description = "耗材出库详情返回")
public class ConsumableOutStoreDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private ConsumableOutStoreInfo info;

    @Schema(description = "流转日志")
    private List<PurchaseLog> logList;
}
