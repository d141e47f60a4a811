/*
 * Pairs one task's equipment reference with its media resources, mainly for API schema exposure.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class TaskEquipmentDTO {
    /**
     * Per its schema description, this holds the job object ID rather than an equipment code.
     */
    @Schema(description = "实际值是 jobObjectId")
    String equipmentCode;

    @Schema(description = "媒体资源")
    List<ArResourceDTO> resources;
}
