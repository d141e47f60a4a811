/*
 * Carries one lab assay result tagged with its mining area and production line. Lombok supplies
 * accessors, a builder and both constructors, and every field may be null.
 */
package com.valdanix.jinyuan.lab.api;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 实验室数据模型
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "实验室数据模型")
public class LabAssayDataDTO {

    @Schema(description ="矿区")
    String miningAreaId;

    @Schema(description ="产线ID")
    String productLineId;

    @Schema(description ="化验结果")
    Double assayResult;
}
