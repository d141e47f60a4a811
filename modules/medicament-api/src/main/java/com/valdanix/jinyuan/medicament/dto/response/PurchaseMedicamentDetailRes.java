/*
 * Purchase detail response that pairs the basic purchase info with its list of PurchaseLog
 * approval entries.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "药剂采购详情返回")
public class PurchaseMedicamentDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private PurchaseMedicamentInfo info;
    @Schema(description = "流转日志")
    private List<PurchaseLog> logList;
}
