/*
 * Response object for the statistics analysis view. It carries stock, monthly purchase and monthly
 * stock-in figures for two reagents, PAC and PAM. Every figure is held as a String, and Lombok
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.medicament.support;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "统计分析专题 业务数据返回")
public class BusinessDataRes {

    @Schema(description = "PAC药剂库存数量")
    private String pacStoreNum;


    @Schema(description = "PAM药剂库存数量")
    private String pamStoreNum;

    @Schema(description = "当月PAM采购数量")
    private String pamPurchaseNum;

    @Schema(description = "当月PAM入库数量")
    private String pamInStoreNum;

    @Schema(description = "当月PAC采购数量")
    private String pacPurchaseNum;

    @Schema(description = "当月PAC入库数量")
    private String pacInStoreNum;
}
