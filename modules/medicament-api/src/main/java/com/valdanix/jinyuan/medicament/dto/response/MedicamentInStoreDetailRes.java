/*
 * Response body for an inbound-stock detail query, pairing the request's basic information with
 * its circulation log entries; Lombok @Data generates the accessors.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "药剂入库详情返回")
public class MedicamentInStoreDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private MedicamentInStoreInfo info;

    @Schema(description = "流转日志")
    private List<PurchaseLog> logList;

}
