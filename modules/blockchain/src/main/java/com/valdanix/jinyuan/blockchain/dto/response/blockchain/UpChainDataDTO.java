/*
 * Carries one instrument reading bound for the chain: device identity, site and line codes,
 * monitoring and upload times, the value, a cumulative flow, and integer flags for whether either
 * number was modified. Lombok generates accessors, equals, hashCode and toString, plus a builder
 * and both no-argument and all-field constructors.
 */
package com.valdanix.jinyuan.blockchain.dto.response.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UpChainDataDTO {

    @Schema(description = "仪表编码")
    private String instrumentCode;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "仪表单位")
    private Integer instrumentType;

    @Schema(description = "仪表生产功能")
    private Integer functionType;

    @Schema(description = "矿区编码")
    private String miningCode;

    @Schema(description = "产线编码")
    private String productLineCode;

    @Schema(description = "数据监测时间")
    private LocalDateTime dataTime;

    @Schema(description = "数据上传时间")
    private LocalDateTime uploadTime;

    /**
     * The value and the cumulative flow are held as text, so any numeric parsing or formatting
     * happens outside this class.
     */
    @Schema(description = "数据值")
    private String dataVal;

    @Schema(description = "累计流量")
    private String cumulativeFlow;

    @Schema(description = "监测数据是否修改")
    private Integer ifChangeData;

    @Schema(description = "累计流量是否修改")
    private Integer ifChangeCumulativeFlow;

    @Schema(description = "因子点位编码")
    private String factorCode;

    @Schema(description = "物联编号")
    private String deviceCode;

}
