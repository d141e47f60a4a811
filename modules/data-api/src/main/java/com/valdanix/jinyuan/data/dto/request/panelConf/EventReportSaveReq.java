/*
 * Holds the fields for saving one panel event report, for both create and update. Lombok supplies
 * accessors, a builder, and no-arg and all-args constructors, while Bean Validation annotations
 * mark every field but the ID as required.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

@Validated
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EventReportSaveReq {
    /**
     * Carries no constraint, so null passes validation; its description says it is sent only when
     * modifying.
     */
    @Schema(description = "ID 修改时传递")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    /**
     * These integer codes have no range check, so any non-null value passes validation.
     */
    @Schema(description = "时间跨度")
    @NotNull(message = "时间跨度不可为空")
    private Integer dateSpanSign;

    @Schema(description = "序号")
    @NotNull(message = "序号不可为空")
    private Integer orderField;

    @Schema(description = "事件名称")
    @NotBlank(message = "事件名称不可为空")
    private String name;

    @Schema(description = "事件状态")
    @NotNull(message = "事件状态不可为空")
    private Integer status;

    @Schema(description = "上报时间")
    @NotNull(message = "上报时间不可为空")
    private LocalDateTime reportDate;


}
