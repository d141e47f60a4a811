/*
 * Response object carrying one instrument's id, name and numeric type code, with Lombok generating
 * its accessors, equality methods and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EquipDTO {
    @Schema(description = "仪表id")
    private Long equipId;
    @Schema(description = "仪表名称")
    private String equipName;
    @Schema(description = "类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    private Integer type;
}
