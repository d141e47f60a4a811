/*
 * Carries one sample point row for a paged response, giving its bound sample point, mining area
 * and production line both as an id and a display name, plus its timestamps. Lombok supplies the
 * accessors, a builder and both constructors, and the Schema annotations describe each field in
 * the OpenAPI docs.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LabSamplePointPageDTO {
    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "采样点名称")
    private String name;

    @Schema(description = "样品名称")
    private String sampleName;

    @Schema(description = "关联采样点ID")
    private Long bindingSamplePointId;

    @Schema(description = "关联采样点名称")
    private String bindingSamplePointName;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "产线名称")
    private String productLineName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    @Schema(description = "上一次更新时间")
    private LocalDateTime lastSynchronizeTime;
}
