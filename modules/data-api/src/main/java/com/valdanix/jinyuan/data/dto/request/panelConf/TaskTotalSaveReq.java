/*
 * Carries key-value data for a mining area's task totals, chosen by task type and date span;
 * Lombok supplies the accessors, builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Validated
public class TaskTotalSaveReq {

    @Schema(description = "矿区")
    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    /**
     * Only NotNull is checked, so codes outside 1 to 3 are not rejected here; the same holds for
     * dateSpanSign.
     */
    @Schema(description = "任务类型 1：巡检 2：保养 3：维修")
    @NotNull(message = "任务类型 1：巡检 2：保养 3：维修不可为空")
    private Integer taskType;

    @Schema(description = "日期跨度标识 1：今日 2：近七天 3：近30天")
    @NotNull(message = "日期跨度标识不可为空")
    private Integer dateSpanSign;

    /**
     * An empty list still passes validation.
     */
    @Schema(description = "数据列表")
    @NotNull(message = "数据列表不可为空")
    private List<PanelKvDTO> dataList;
}
