/*
 * Serializable response for a purchase detail view, pairing the basic purchase record with its
 * flow log entries; built only through Lombok setters.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "设备采购详情返回")
public class PurchaseEquipmentDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private PurchaseEquipmentInfo info;

    @Schema(description = "流转日志")
    private List<PurchaseLog> logList;
}
