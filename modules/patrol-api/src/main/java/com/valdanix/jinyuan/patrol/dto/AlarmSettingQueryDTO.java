/*
 * Filter criteria for querying alarm settings; Lombok @Data generates the accessors and the Schema
 * annotations describe each field in the OpenAPI docs.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class AlarmSettingQueryDTO {

    /**
     * Hidden keeps this field out of the generated API docs, though it stays a normal property.
     */
    @Hidden
    @Schema(description = "业务类型ID")
    Long businessTypeId;

    @Hidden
    @Schema(description = "业务类型子ID")
    Long businessTypeSmallId;

    @Schema(description = "状态 枚举类 0禁用1启用")
    Integer state;
    @Schema(description = "计划类型 0:保养 1:维修")
    Integer type;

    @Schema(description = "关键字")
    String keyWord;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "水站id")
    private String productionLineId;
}
