/*
 * Carries one instrument reading, with its instrument, mining-area and production-line codes and
 * its times, as request parameters for pushing data on chain. Lombok generates accessors, a
 * builder and both constructors, and the Schema annotations describe each field for OpenAPI.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 数据推送上链参数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpChainPushDTO {

    @Schema(description = "仪表编码")
    private String instrumentCode;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "仪表类型")
    private Integer instrumentType;

    @Schema(description = "功能类型")
    private Integer functionType;

    /**
     * Both flow values are strings, so this class enforces no numeric range or precision on them.
     */
    @Schema(description = "监测数值")
    private String InstantaneousFlow;

    @Schema(description = "矿区编码")
    private String miningCode;

    @Schema(description = "产线编码")
    private String productLineCode;

    @Schema(description = "数据监测时间")
    private Long dataTime;

    @Schema(description = "数据上传时间")
    private Long uploadTime;

    @Schema(description = "累计流量")
    private String CumulativeFlow;

    /**
     * Both status flags are strings, so any 0 or 1 check is done on text, not numbers.
     */
    @Schema(description = "瞬时流量状态，0表示未修改，1表示已修改")
    private String IFlowStatus;

    @Schema(description = "累计流量状态，0表示未修改，1表示已修改")
    private String CFlowStatus;

}
