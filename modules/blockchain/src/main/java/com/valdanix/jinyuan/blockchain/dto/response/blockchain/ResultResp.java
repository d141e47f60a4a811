/*
 * Wraps a message, a total count and a list of ReceiveUpChainDataDTO records in one response.
 */
package com.valdanix.jinyuan.blockchain.dto.response.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ResultResp {

    @Schema(description = "仪表编码")
    private String msg;

    /**
     * Nothing here ties totalCnt to the size of data.
     */
    @Schema(description = "仪表单位")
    private Integer totalCnt;

    @Schema(description = "仪表单位")
    private List<ReceiveUpChainDataDTO> data;

}
