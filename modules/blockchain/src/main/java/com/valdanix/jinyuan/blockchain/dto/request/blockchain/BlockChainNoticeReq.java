/*
 * Holds the time window for a blockchain data request as two strings, each required to be
 * non-null.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description : 区块链数据请求类
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BlockChainNoticeReq {

    @Schema(description = "数据开始时间")
    @NotNull(message = "数据开始时间不可为空")
    private String startTime;

    @Schema(description = "数据结束时间")
    @NotNull(message = "数据结束时间不可为空")
    private String endTime;


}
