/*
 * Holds PAC and PAM purchase, inbound and stock quantities, built by builder or constructor.
 */
package com.valdanix.jinyuan.data.dto.response.totalanalysis;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 业务数据: PAC/PAM的采购、入库与库存量
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BusinessDataRes {

    /**
     * Boxed Doubles, so a missing quantity is null rather than 0.0. Binary floating point can show
     * rounding error in sums.
     */
    @Schema(description = "PAC采购量")
    private Double pacPurchaseNum;

    @Schema(description = "PAC入库量")
    private Double pacInStoreNum;

    @Schema(description = "PAC库存量")
    private Double pacStoreNum;

    @Schema(description = "PAM采购量")
    private Double pamPurchaseNum;

    @Schema(description = "PAM入库量")
    private Double pamInStoreNum;

    @Schema(description = "PAM库存量")
    private Double pamStoreNum;
}
