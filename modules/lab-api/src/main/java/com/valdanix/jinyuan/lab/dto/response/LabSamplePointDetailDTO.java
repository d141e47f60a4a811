/*
 * Response payload describing one lab sample point, with the IDs and display names of its linked
 * sample point, mining area and production line, its timestamps and its project bindings; Lombok
 * generates accessors, a builder and both constructors, and the Schema annotations document each
 * field for OpenAPI.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 实验采样点详情DTO
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LabSamplePointDetailDTO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "采样点名称")
    private String name;

    @Schema(description = "样品名称")
    private String sampleName;

    /**
     * Paired with bindingSamplePointName below, which carries the display name for this ID.
     */
    @Schema(description = "关联采样点ID")
    private Long bindingSamplePointId;

    @Schema(description = "关联采样点名称")
    private String bindingSamplePointName;

    /**
     * Typed as String, unlike the Long IDs of the sample points.
     */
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

    /**
     * Kept as a separate field from createTime and updateTime.
     */
    @Schema(description = "上一次更新时间")
    private LocalDateTime lastSynchronizeTime;

    @Schema(description = "项目绑定列表")
    private List<LabProjectBindingDTO> projectBindingList;
}
