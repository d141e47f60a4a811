/*
 * Carries cockpit detail for one production line (water station): its id and name, a count, and
 * the task records behind it; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class TaskRecordCockpitDetailDTO {

    @Schema(description = "次数")
    private Integer count;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站name")
    private String productionLineName;

    @Schema(description = "任务记录")
    private List<TaskRecordCockpitRecordDTO> records;
}
