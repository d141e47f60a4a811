package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * 仪表配置 新增修改请求实体
 */
@Data
@Schema(description = "仪表配置新增请求")
public class InstrumentConfSaveReq {

    /**功能类型 1:加药泵;2:加药流量仪表;3:入水流量仪表;4:入水SS仪表;5:出水SS仪表*/
    @Schema(description = "功能类型 1:加药泵;2:加药流量仪表;3:入水流量仪表;4:入水SS仪表;5:出水SS仪表")
    @NotNull(message = "功能类型不可为空")
    private Integer type;

    /**仪表编码*/
    @Schema(description = "仪表编码")
    @NotNull(message = "仪表编码不可为空")
    private List<String> instrumentCodes;
}
