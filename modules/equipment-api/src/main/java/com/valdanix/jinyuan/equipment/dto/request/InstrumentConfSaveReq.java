/*
 * Request body for saving an instrument configuration: a function type plus the instrument codes
 * to attach to it.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode
@ToString
@Schema(description = "仪表配置新增请求")
public class InstrumentConfSaveReq {

    @Schema(description = "功能类型 1:加药泵;2:加药流量仪表;3:入水流量仪表;4:入水水质仪表;5:出水水质仪表")
    @NotNull(message = "功能类型不可为空")
    private Integer type;

    @Schema(description = "仪表编码")
    @NotNull(message = "仪表编码不可为空")
    private List<String> instrumentCodes;
}
