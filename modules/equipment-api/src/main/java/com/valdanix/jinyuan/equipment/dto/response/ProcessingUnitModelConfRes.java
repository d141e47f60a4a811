/*
 * Carries one row of the water processing unit model configuration page: a unit, one instrument
 * function type, and whether its fault/offline model is switched on.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "水单元模型配置页面数据返回")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProcessingUnitModelConfRes {

    @Schema(description = "水处理单元ID")
    private Long id;

    @Schema(description = "水处理单元名称")
    private String processingUnitName;

    /**
     * Expected to hold one of the five codes listed in the schema text, but as a plain Integer
     * nothing here rejects other values or null.
     */
    @Schema(description = "功能类型 1:加药泵;2:加药流量仪表;3:入水流量仪表;4:入水SS仪表;5:出水SS仪表;")
    private Integer type;

    @Schema(description = "是否开启故障/离线模型 1:开启 0:关闭")
    private Integer ifOpenModel;
}
