/*
 * Redeclares ifChangeData, so its generated accessors override the parent's and use this class's
 * own field, and adds a flow-modified flag.
 */
package com.valdanix.jinyuan.blockchain.dto.response.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class UpChainDataTransferDTO extends UpChainDataDTO{

    @Schema(description = "监测数据是否修改")
    private Integer ifChangeData;

    @Schema(description = "累计流量是否修改")
    private Integer ifChangeFlowSum;
}
