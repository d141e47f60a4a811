/*
 * Holds one instrument reading as it comes back from the chain. Every field is a String, so
 * numbers and times stay as text and callers must parse them.
 */
package com.valdanix.jinyuan.blockchain.dto.response.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ReceiveUpChainDataDTO {

    @Schema(description = "仪表编码")
    private String instrumentCode;

    // 单位
    @Schema(description = "仪表单位")
    private String instrumentUnit;

    /**
     * The capitalised field names make Lombok generate accessors such as getInstantaneousFlow and
     * getIFlowStatus.
     */
    @Schema(description = "数值")
    private String InstantaneousFlow;

    /**
     * Per its schema text, "0" marks an unmodified value and "1" a modified one.
     */
    @Schema(description = "数值状态 0未修改 1已修改")
    private String IFlowStatus;

    @Schema(description = "累计流量")
    private String CumulativeFlow;

    @Schema(description = "累计流量修改状态")
    private String CFlowStatus;

    @Schema(description = "仪表类型")
    private String instrumentType;

    @Schema(description = "仪表生产功能")
    private String functionType;

    @Schema(description = "矿区编码")
    private String miningCode;

    @Schema(description = "产线编码")
    private String productLineCode;

    @Schema(description = "数据监测时间")
    private String dataTime;

    @Schema(description = "数据上传时间")
    private String uploadTime;
}
