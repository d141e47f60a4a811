/*
 * Serializable summary of one water station: id, name and capacity as strings, and counts of
 * process units, equipment and instruments, with Lombok @Data generating accessors and equality.
 */
package com.valdanix.jinyuan.equipment.dto.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * @description: 基础信息模型
 */
@Data
@Schema(description = "基础信息")
public class CockpitBaseInfo implements Serializable {

    @Schema(description = "水站")
    private String processLineId;
    @Schema(description = "水站处理能力")
    private String processLineCapacity;

    @Schema(description = "水站名称")
    private String processLineName;

    /**
     * Boxed counts may be null, which is distinct from zero.
     */
    @Schema(description = "工艺单元个数")
    private Integer processUnitCount;

    @Schema(description = "设备个数")
    private Integer equipmentCount;

    @Schema(description = "监测仪表个数")
    private Integer instrumentCount;
}
