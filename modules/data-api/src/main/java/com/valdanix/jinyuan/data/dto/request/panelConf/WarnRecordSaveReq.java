/*
 * Request body for saving a warning record, carrying its mining area, product line, process unit,
 * alarm time, source code and pushed message. Lombok supplies accessors, a builder and both
 * constructors, and the Bean Validation constraints apply wherever the object is validated.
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

@Data
@Validated
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarnRecordSaveReq {

    /**
     * Has no constraint, so it may be null.
     */
    @Schema(description = "ID 修改时传递")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元ID不可为空")
    private String processUnitId;

    @Schema(description = "报警时间")
    @NotNull(message = "报警时间不可为空")
    private LocalDateTime warnDate;

    /**
     * Only null is rejected, so a number outside the listed codes still passes.
     */
    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警 7:运行负荷率报警 8：设备养护报警")
    @NotNull(message = "报警来源不可为空")
    private Integer source;

    @Schema(description = "报警推送")
    @NotBlank(message = "报警推送不可为空")
    private String description;

}
