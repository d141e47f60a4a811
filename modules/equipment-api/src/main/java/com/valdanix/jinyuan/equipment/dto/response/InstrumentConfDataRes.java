/*
 * Returns the instruments configured for one function type, such as a dosing pump or an inflow SS
 * meter, as DosingInstrumentDTO entries.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 仪表配置数据返回
 */
@Schema(description = "仪表配置数据返回")
@Data
public class InstrumentConfDataRes {


    @Schema(description = "功能类型 1:加药泵;2:加药流量仪表;3:入水流量仪表;4:入水SS仪表;5:出水SS仪表;")
    private Integer functionType;


    /**
     * Entries keep the configured top-to-bottom order.
     */
    @Schema(description = "配置的仪表数据 从上往下顺序")
    private List<DosingInstrumentDTO> instrumentConfList;

}
